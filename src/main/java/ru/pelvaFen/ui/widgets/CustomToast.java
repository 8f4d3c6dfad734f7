/*
 * Builds a plain platform Toast; the caller must still call show().
 */
package ru.pelvaFen.ui.widgets;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
