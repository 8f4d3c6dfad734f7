package ru.pelvaFen.ui.interfaces;

/**
 * The slideshow of the viewer, told when a page starts loading its image and when it has it.
 */
public interface ISlideShowListener {
    void startLoadNextImage(int position);

    void imageLoaded(int position, long timeLoading);
}
