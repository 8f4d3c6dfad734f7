/*
 * Runs a self-rescheduling change on a main-looper Handler: onStartCommand goes foreground under
 * notification id 3 and posts the first change one interval later, and onDestroy drops the pending
 * one.
 */
package ru.pelvaFen.wallpapers.auto;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The app's own auto change (service type 0): in the foreground while auto change is on, it sets
 * the next wallpaper every interval.
 */
public class ForegroundService extends Service {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mChange = new Runnable() {
        @Override
        public void run() {
            WallTaskService.change(ForegroundService.this);
            // The interval is read again on each run, so a changed setting applies from the next
            // tick; the default 900 s becomes 900000 ms.
            mHandler.postDelayed(this, WallTaskService.getIntervalChange(ForegroundService.this) * 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WallTaskService.foreground(this, 3);
        // Any repeat start, sticky restart included, would otherwise add a second chain of changes
        // next to the one already posted.
        mHandler.removeCallbacks(mChange);
        mHandler.postDelayed(mChange, WallTaskService.getIntervalChange(this) * 1000);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mChange);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
