package ru.pelvaFen.ui.interfaces;

/**
 * The viewer's info panel, opened and closed by swipes on the image.
 */
public interface IInfoPanelTouchListener {
    void openPanel();

    void closePanel();
}
