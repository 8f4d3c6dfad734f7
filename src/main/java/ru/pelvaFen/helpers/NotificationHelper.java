package ru.pelvaFen.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

import ru.pelvaFen.R;

/**
 * The notifications' builders, channels and small icons.
 */
public class NotificationHelper {

    public static NotificationCompat.Builder createNotificationBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, channelId);
        }
        return new NotificationCompat.Builder(context);
    }

    /** 1 pictures, 2 an update, 3 a new app. */
    @DrawableRes
    public static int getNotificationIcon(int type) {
        if (type == 2) return R.drawable.ic_notification_update;
        if (type == 3) return R.drawable.ic_notification_new_app;
        return R.drawable.ic_notification_picture;
    }

    /** Creates the channel (named name) from Android 8 on; an existing one is kept as it is. */
    public static void createAndApplyChannel(NotificationManager manager, String channelId, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
