/*
 * Broadcast receiver for the push alarms. cancelAlarm rebuilds a PendingIntent aimed at this
 * receiver for each of four fixed request codes and passes it to AlarmManager.cancel. On Android
 * 14 (API 34) and later it cancels nothing.
 */
package ru.pelvaFen.wallpapers.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    public void cancelAlarm(Context context) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent pi = null;

            // Request codes of the alarms that may have been scheduled
            int token = 203;
            // Each pass picks one request code by index. AlarmManager.cancel matches on request
            // code plus Intent.filterEquals, which ignores extras, so an alarm is removed only if
            // it was set with one of these codes and an intent equal to this bare AlarmReceiver
            // intent.
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    token = 203;
                } else if (i == 1) {
                    token = 204;
                } else if (i == 2) {
                    token = 208;
                } else if (i == 3) {
                    token = 354;
                }
                pi = PendingIntent.getBroadcast(context, token, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pi);
            }
        }
    }
}
