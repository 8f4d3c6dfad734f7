package ru.pelvaFen.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The "double" effects given to the lock-screen copy of a wallpaper. Each returns a new bitmap of
 * the same size and only reads the one passed in.
 */
public class ImageFilters {

    private static final float[] GREY = {0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0,
            0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1f, 0};

    /** Brown-toned grey, like an old photograph. */
    public static Bitmap setSepiaFilter(Bitmap wall) {
        ColorMatrix cm = new ColorMatrix(GREY);
        ColorMatrix tone = new ColorMatrix();
        tone.setScale(1f, 0.85f, 0.65f, 1f);
        cm.postConcat(tone);
        return draw(wall, cm, null);
    }

    /** Every colour turned to its opposite. */
    public static Bitmap setNegativeFilter(Bitmap wall) {
        return draw(wall, new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255,
                0, 0, -1, 0, 255, 0, 0, 0, 1, 0}), null);
    }

    /** A pencil drawing: dark lines where the brightness changes, white paper elsewhere. */
    public static Bitmap setSketchFilter(Bitmap wall) {
        int width = wall.getWidth();
        int height = wall.getHeight();
        int[] pixels = new int[width * height];
        wall.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] sketch = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int light = luma(pixels[i]);
                int edge = Math.abs(light - luma(pixels[x + 1 < width ? i + 1 : i]))
                        + Math.abs(light - luma(pixels[y + 1 < height ? i + width : i]));
                int v = Math.max(0, 255 - edge * 3);
                sketch[i] = (pixels[i] & 0xff000000) | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(sketch, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Grey below the diagonal from the top-right to the bottom-left corner, colour above it. */
    public static Bitmap setGreyDiagonalFilter(Bitmap wall) {
        Path below = new Path();
        below.moveTo(wall.getWidth(), 0);
        below.lineTo(wall.getWidth(), wall.getHeight());
        below.lineTo(0, wall.getHeight());
        below.close();
        return draw(wall, new ColorMatrix(GREY), below);
    }

    /** Grey bars over the top and bottom quarters, the colour picture between them. */
    public static Bitmap setGreyOutBarsFilter(Bitmap wall) {
        int bar = wall.getHeight() / 4;
        Path bars = new Path();
        bars.addRect(0, 0, wall.getWidth(), bar, Path.Direction.CW);
        bars.addRect(0, wall.getHeight() - bar, wall.getWidth(), wall.getHeight(), Path.Direction.CW);
        return draw(wall, new ColorMatrix(GREY), bars);
    }

    private static int luma(int color) {
        return (((color >> 16) & 0xff) * 30 + ((color >> 8) & 0xff) * 59 + (color & 0xff) * 11) / 100;
    }

    /** Draws the wall through cm: all of it, or only inside area over the unchanged picture. */
    private static Bitmap draw(Bitmap wall, ColorMatrix cm, Path area) {
        Bitmap out = Bitmap.createBitmap(wall.getWidth(), wall.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (area != null) {
            canvas.drawBitmap(wall, 0, 0, null);
            canvas.clipPath(area);
        }
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(wall, 0, 0, paint);
        return out;
    }
}
