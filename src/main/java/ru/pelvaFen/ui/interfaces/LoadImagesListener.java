package ru.pelvaFen.ui.interfaces;

public interface LoadImagesListener {
    /** Asks for the page that holds this position. */
    void loadImages(int position);

    void deleteImage();
}
