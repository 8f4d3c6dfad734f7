/*
 * Provides a live wallpaper whose engine shows a new picture at a fixed interval, with the picking
 * and decoding done by LiveWallController. Each engine owns a background HandlerThread, and all
 * drawing runs there. Creating the engine posts a drawing task. That task asks the controller for
 * a bitmap, paints it over black onto the wallpaper surface and then schedules itself again after
 * the controller's interval in seconds. When auto change is off, the task stops without
 * rescheduling. Destroying the engine removes pending tasks and quits the thread's looper.
 */
package ru.pelvaFen.wallpapers.auto.live;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.activeandroid.util.Log;

public class LiveAutoWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new AutoWallpaperEngine();
    }

    class AutoWallpaperEngine extends Engine {

        private final Handler handler;
        private final Runnable changeWallpaperRunnable;
        private final LiveWallController wallController;

        AutoWallpaperEngine() {
            // One Runnable instance is used for every post, so removeCallbacks can find and cancel
            // it.
            changeWallpaperRunnable = this::drawNextWallpaper;
            // A thread of its own, so picking, downloading and decoding keep off the main thread.
            HandlerThread thread = new HandlerThread("LiveAutoWallpaper");
            thread.start();
            handler = new Handler(thread.getLooper());
            // The controller reads its settings only here, so this engine keeps the interval and
            // source it had when it was created.
            wallController = new LiveWallController(getBaseContext());
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The first picture is drawn as soon as the surface holder exists, on the background
            // thread.
            handler.post(changeWallpaperRunnable);
        }

        private void drawNextWallpaper() {
            Canvas canvas = null;
        Log.d("LiveAutoWallpaperService", "1");
            if(!wallController.isEnabledAutoWall) {
                handler.removeCallbacks(changeWallpaperRunnable);
                super.onDestroy();
                return;
            }
        Log.d("LiveAutoWallpaperService", "2");
            Bitmap bitmap = wallController.start(false);
        Log.d("LiveAutoWallpaperService", "3");
            final SurfaceHolder holder = getSurfaceHolder();

            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // lockCanvas can return null while the surface is not ready; then nothing is
                    // drawn and the next try comes after the normal interval.
                    canvas = holder.lockCanvas();

                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK);
                        // The bitmap is drawn unscaled at the top-left corner, and the black fill
                        // covers any area the bitmap does not reach.
                        canvas.drawBitmap(bitmap, 0, 0, null);
                    }
                }

            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Clearing before posting keeps at most one pending draw, for example a getTime() of
            // 900 gives a delay of 900000 ms, or 15 minutes.
            handler.removeCallbacks(changeWallpaperRunnable);
            // The next image after the user's interval.
            handler.postDelayed(changeWallpaperRunnable, wallController.getTime() * 1000L);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(changeWallpaperRunnable);
            // quitSafely lets messages that are already due finish before the thread stops.
            handler.getLooper().quitSafely();
            super.onDestroy();
        }
    }
}
