/*
 * Resolves theme attributes and colour resources to values for the given context and its theme.
 */
package ru.pelvaFen.ui.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class ResourceUtils {

    /**
     * The drawable resource that the theme attribute points to.
     */
    public static int getDrawableByAttrId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        // The true argument follows references to the final resource; if the attribute does not
        // resolve, resourceId stays at its default 0.
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.resourceId;
    }

    public static int getColorById(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
