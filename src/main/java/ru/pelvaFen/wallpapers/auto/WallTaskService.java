/*
 * startTaskService reads the settings through AutoWallpaperHelper and starts just one mechanism,
 * while cancelAllTasks stops only the WorkManager job and the alarm, leaving the two foreground
 * services running. Every mechanism ends in change, which runs LiveWallController on a new thread
 * with use overridden to set the picked file as the wallpaper. Both foreground services call
 * foreground, so they share one minimum-importance channel.
 */
package ru.pelvaFen.wallpapers.auto;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.WallpaperHelper;
import ru.pelvaFen.wallpapers.auto.live.LiveWallController;

/**
 * Schedules the automatic change by the service the user chose (AutoWallpaperHelper
 * getTypeOfService): 0 the app's own ForegroundService, 1 AlarmManager (this receiver), 2
 * WorkManager (ChangeWorker); with change on unlock ForegroundServiceLook instead. Each change sets
 * the next image of the source, picked as the live wallpaper picks it, as the wallpaper.
 */
public class WallTaskService extends BroadcastReceiver {

    /**
     * Unique work name, so enqueueUniquePeriodicWork and cancelUniqueWork both address the same
     * single job.
     */
    private static final String WORK = "auto_wallpaper";
    /**
     * Request code of the alarm's PendingIntent; scheduling and cancelling build it with the same
     * code and intent so that cancel matches it.
     */
    private static final int ALARM = 301;

    /** Schedules the change if auto change is on; restart first cancels what was scheduled. */
    public static void startTaskService(Context context, boolean restart) {
        // Cancelling before the enabled check means a restart with auto change off only stops the
        // alarm and the work.
        if (restart) cancelAllTasks(context);
        if (!AutoWallpaperHelper.isEnabled(context)) return;
        // Change on unlock takes precedence over the chosen service type, and no interval is used
        // for it.
        if (AutoWallpaperHelper.getUnlockChangeWall(context)) {
            ContextCompat.startForegroundService(context, new Intent(context, ForegroundServiceLook.class));
            return;
        }
        long interval = getIntervalChange(context);
        switch (AutoWallpaperHelper.getTypeOfService(context)) {
            case 0:
                ContextCompat.startForegroundService(context, new Intent(context, ForegroundService.class));
                break;
            // The first alarm fires one interval from now and then every interval; the default of
            // 15 minutes gives 900 s, so 900000 ms for both.
            case 1:
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + interval * 1000, interval * 1000, alarm(context));
                break;
            default:
                // KEEP leaves an existing job with its old interval unless restart asks to REPLACE
                // it; WorkManager raises periods below 15 minutes to its minimum.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK,
                        restart ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP,
                        new PeriodicWorkRequest.Builder(ChangeWorker.class, interval, TimeUnit.SECONDS)
                                .setInitialDelay(interval, TimeUnit.SECONDS).build());
        }
    }

    public static void cancelAllTasks(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK);
        cancelAllTasksAlarm(context);
    }

    public static void cancelAllTasksAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(context));
    }

    /** The interval in seconds: countAutoWall units of valueAutoWall (0 minutes, 1 hours, 2 days). */
    public static long getIntervalChange(Context context) {
        DataStoreEditor editor = new DataStoreEditor(context);
        int unit = editor.getInt("valueAutoWall", 0);
        // Example: unit 1 and count 2 give 2 × 3600 = 7200 s. Any unit other than 1 or 2,
        // including the default 0, counts minutes, so the defaults give 15 × 60 = 900 s. The long
        // factor keeps the product from overflowing int.
        return editor.getInt("countAutoWall", 15) * (unit == 1 ? 3600L : unit == 2 ? 86400L : 60L);
    }

    private static PendingIntent alarm(Context context) {
        // Android 12 and later require a mutability flag. FLAG_UPDATE_CURRENT keeps a single
        // PendingIntent for this request code, which cancelAllTasksAlarm then matches.
        return PendingIntent.getBroadcast(context, ALARM, new Intent(context, WallTaskService.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Sets the source's next image as the wallpaper, on a thread of its own (it may download it). */
    public static void change(Context context) {
        // use receives the picked file and its crop and sets them as the wallpaper itself,
        // returning null instead of a bitmap.
        new Thread(() -> new LiveWallController(context) {
            @Override
            protected Bitmap use(DocumentFile file, int crop) {
                WallpaperHelper.setWallpaper(context, file, crop);
                return null;
            }
        }.start(false)).start();
    }

    /** The alarm is due. */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Passes the application context because a receiver's context is only valid during
        // onReceive, and change carries on in another thread.
        change(context.getApplicationContext());
    }

    /** Keeps an auto change service in the foreground under a silent notification. */
    static void foreground(Service service, int id) {
        String channel = "AutoWallpaper";
        // Notification channels exist only from Android 8; creating a channel that already exists
        // only updates its name, so every start can call this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(channel,
                    service.getString(R.string.title_settings_auto_wallpaper), NotificationManager.IMPORTANCE_MIN));
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(service, channel)
                .setSmallIcon(R.drawable.icon_notification_cloud)
                .setContentTitle(service.getString(R.string.title_settings_auto_wallpaper))
                .setPriority(NotificationCompat.PRIORITY_MIN);
        // From Android 14, startForeground takes a foreground service type, and that type must
        // match the one the manifest declares for the service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            service.startForeground(id, notification.build());
        } else {
            service.startForeground(id, notification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        }
    }

    /** WorkManager's periodic change. */
    public static class ChangeWorker extends Worker {

        public ChangeWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            // change returns as soon as its thread starts, so success is reported before the
            // wallpaper is set.
            change(getApplicationContext());
            return Result.success();
        }
    }
}
