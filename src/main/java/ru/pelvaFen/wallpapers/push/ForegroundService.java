/*
 * Runs one push check as a short foreground service. onStartCommand reads the current tip from
 * PushHelper, creates a silent channel for that tip and enters the foreground. It then either
 * stops because the tip is disabled, or starts a thread that runs the controller matching the tip
 * and asks for the service to stop without waiting for that thread. startService is the entry
 * point, and the startForegroundService call it makes requires the service to call startForeground
 * soon after it starts.
 */
package ru.pelvaFen.wallpapers.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import ru.pelvaFen.R;

public class ForegroundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushHelper pushHelper = new PushHelper(this);
        String pushTip = pushHelper.getPushTip(this);
        Log.d("PushTaskService", "isEnabled: " + pushHelper.isEnabled(this, pushTip));

        // The channel id includes the tip, for example "ForegroundServicebestWeek", so each tip
        // gets its own channel.
        String CHANNEL_ID = "ForegroundService" + pushTip;
        Log.d("PushTaskService", "ChannelID: " + CHANNEL_ID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.get_best_wallpaper),
                    NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setShowBadge(false);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            // Before API 26 there are no channels, so the builder is made without a channel id.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        }

        notificationBuilder
                .setSmallIcon(R.drawable.icon_notification_cloud)
                .setSubText(getString(R.string.get_best_wallpaper))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();

        // On API 34 and later, startForeground is given the service type explicitly through the
        // three-argument form.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Id 2 keeps this notification apart from the ids 5, 6 and 7 that the controllers use.
            startForeground(2, notificationBuilder.build());
        } else {
            startForeground(2, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        }
        // A disabled tip ends the start without doing any work, once in the foreground as promised.
        if (!pushHelper.isEnabled(this, pushTip)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // The tips "Update", "newApp" and "OldUser" are the same keys those controllers pass to
        // setDate; a tip that matches none of the strings runs nothing.
        new Thread(() -> {
            if(Objects.equals(pushTip, "best")) {
                new ControllerBest(this).execute();
            } else if(Objects.equals(pushTip, "bestWeek")) {
                new ControllerBestWeek(this).execute();
            } else if(Objects.equals(pushTip, "bestMonth")) {
                new ControllerBestMonth(this).execute();
            } else if(Objects.equals(pushTip, "Update")) {
                new ControllerUpdateApp(this).execute();
            } else if(Objects.equals(pushTip, "newApp")) {
                new ControllerNewApp(this).execute();
            } else if(Objects.equals(pushTip, "OldUser")) {
                new ControllerOldUsers(this).execute();
            }
        }).start();
        // The stop is requested as soon as the thread starts; the controllers keep the service as
        // their Context for the callbacks that come later.
        Intent intentService = new Intent(this, ForegroundService.class);
        stopService(intentService);

        // START_NOT_STICKY means the system does not restart the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void startService(Context context) {
        try {
            Intent serviceIntent = new Intent(context, ForegroundService.class);
            ContextCompat.startForegroundService(context, serviceIntent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
