package ru.pelvaFen.ui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

public class DrawableUtils {

    /** Colours the button's text and its icons, e.g. to mark the active sort button. */
    public static void setTint(Context context, int colorRes, Button button) {
        int color = ContextCompat.getColor(context, colorRes);
        button.setTextColor(color);
        TextViewCompat.setCompoundDrawableTintList(button, ColorStateList.valueOf(color));
    }
}
