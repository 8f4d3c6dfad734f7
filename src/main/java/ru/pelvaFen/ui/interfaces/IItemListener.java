package ru.pelvaFen.ui.interfaces;

import android.view.View;

/**
 * A tap on an item of an image grid.
 */
public interface IItemListener {
    void onItemSelected(int position, View view);
}
