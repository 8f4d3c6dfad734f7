package ru.pelvaFen.wallpapers.auto;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Auto change on unlock: in the foreground, it sets the next wallpaper each time the user unlocks
 * the screen, or as the screen locks when "change the lock screen" is on.
 */
public class ForegroundServiceLook extends Service {

    private final BroadcastReceiver mScreen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean onLock = AutoWallpaperHelper.getLockChangeWall(context);
            if (onLock == Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                WallTaskService.change(getApplicationContext());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreen, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WallTaskService.foreground(this, 4);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreen);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
