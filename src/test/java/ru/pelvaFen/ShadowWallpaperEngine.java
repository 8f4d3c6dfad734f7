package ru.pelvaFen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands for the system's wallpaper host (tests and the start only): a live wallpaper engine's
 * surface is the bitmap frame, and posted counts the frames drawn into it.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

    public static volatile Bitmap frame;
    public static volatile int posted;

    private static final SurfaceHolder SURFACE = new ShadowSurfaceView.FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted++;
        }
    };

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return SURFACE;
    }
}
