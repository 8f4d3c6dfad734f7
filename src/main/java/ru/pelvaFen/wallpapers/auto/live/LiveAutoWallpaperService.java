package ru.pelvaFen.wallpapers.auto.live;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.activeandroid.util.Log;

/**
 * Live wallpaper that redraws itself on a timer with the image chosen by LiveWallController.
 */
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
            changeWallpaperRunnable = this::drawNextWallpaper;
            // Main looper, so every redraw runs on the main thread, serialized with the engine
            // callbacks.
            handler = new Handler(Looper.getMainLooper());
            wallController = new LiveWallController(getBaseContext());
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // First frame is drawn right away. Later frames come from the reschedule at the end of
            // drawNextWallpaper.
            handler.post(changeWallpaperRunnable);
        }

        private void drawNextWallpaper() {
            Canvas canvas = null;
        Log.d("LiveAutoWallpaperService", "1");
            // When auto change is off, the loop stops here and is not posted again.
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
                    canvas = holder.lockCanvas();

                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                    }
                }

            } finally {
                // The finally block releases the surface even if drawing throws. It unlocks only a
                // canvas that was actually locked.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // Clearing first keeps at most one pending redraw in the queue.
            handler.removeCallbacks(changeWallpaperRunnable);
            // Integer math: 1000*60*1/3 = 60000/3 = 20000 ms, so a redraw every 20 seconds.
            handler.postDelayed(changeWallpaperRunnable, 1000*60*1/3);
        }

        @Override
        public void onDestroy() {
            // Drops the pending redraw so it cannot run after the engine is gone.
            handler.removeCallbacks(changeWallpaperRunnable);
            super.onDestroy();
        }
    }
}
