package ru.pelvaFen.utils;

import android.content.Context;

public class DimensHelper {

    /** dp to whole pixels on this screen. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
