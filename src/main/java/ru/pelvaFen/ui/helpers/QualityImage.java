package ru.pelvaFen.ui.helpers;

import android.content.Context;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.DataStoreEditor;

/** The image sizes (widths in px) the server serves, and which of them the grids load. */
public class QualityImage {

    private static final int[] WIDTHS = {180, 240, 320, 450, 600};

    /**
     * Picks the smallest served width that fills one grid cell of a screen whose short side is
     * minSide px, and makes it the grids' image quality.
     */
    public static int getImageQuality(Context context, int minSide) {
        int cell = minSide / context.getResources().getInteger(R.integer.count_column);
        int quality = WIDTHS[WIDTHS.length - 1];
        for (int width : WIDTHS) {
            if (width >= cell) {
                quality = width;
                break;
            }
        }
        FonApplication.imageQuality = quality;
        return quality;
    }

    /**
     * The preview quality chosen in the settings: 1 low, 3 high, else by the screen.
     */
    public static int getQualityPreview(Context context) {
        return new DataStoreEditor(context).getInt("quality_preview", 0);
    }

    public static void setQualityPreview(Context context, int quality) {
        new DataStoreEditor(context).putInt("quality_preview", quality);
    }
}
