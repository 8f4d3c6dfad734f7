package ru.pelvaFen.utils;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;

public class DrawableHelper {

    /** Colours the box (or switch) of the button. */
    public static void setTint(CompoundButton button, int color) {
        CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(color));
    }
}
