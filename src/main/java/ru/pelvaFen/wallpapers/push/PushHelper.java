package ru.pelvaFen.wallpapers.push;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateFormat;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.wallpapers.evernote.push.PushJob;

/**
 * The notification checks: which are on, the tip the next run of ForegroundService checks, and
 * what each tip last posted (its day, its time, the last image id, app and version). Tips: best,
 * bestWeek, bestMonth, Update, newApp, OldUser.
 */
public class PushHelper {

    private static final String[] TIPS = {"best", "bestWeek", "bestMonth", "Update", "newApp", "OldUser"};

    private final DataStoreEditor mStore;

    public PushHelper(Context context) {
        mStore = new DataStoreEditor(context);
    }

    /**
     * Schedules the checks (PushJob: each run checks the next tip, so each tip once a day) and
     * cancels the alarms of earlier versions. update replaces a scheduled job; else one already
     * scheduled is kept. From Android 13 on it asks the activity for the notification permission.
     */
    public void start(Context context, Activity activity, boolean update) {
        new AlarmReceiver().cancelAlarm(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        PushJob.schedule(update);
    }

    /** The tip the next run checks, and the run after it the next of TIPS. */
    public void nextPushTip() {
        int index = (mStore.getInt("push_tip_index", -1) + 1) % TIPS.length;
        mStore.putInt("push_tip_index", index);
        mStore.putString("push_tip", TIPS[index]);
    }

    public String getPushTip(Context context) {
        return mStore.getString("push_tip", TIPS[0]);
    }

    /** Whether the tip's notifications are on; on until the user turns them off. */
    public boolean isEnabled(Context context, String tip) {
        return mStore.getInt("push_enabled_" + tip, 1) == 1;
    }

    public void enabled(Context context, boolean enabled, String tip) {
        mStore.putInt("push_enabled_" + tip, enabled ? 1 : 0);
    }

    public void setChangedByUser(Context context, boolean changed, String tip) {
        mStore.putInt("push_changed_" + tip, changed ? 1 : 0);
    }

    /** Whether this build offers the best pictures of the day (the settings' row). */
    public static boolean isEnableBestDayWallpaper(Context context) {
        return context.getResources().getBoolean(R.bool.enable_best_day_wallpaper);
    }

    public static boolean isEnableBestWeekWallpaper(Context context) {
        return context.getResources().getBoolean(R.bool.enable_best_week_wallpaper);
    }

    /** Whether sid is the image the tip last posted. */
    public boolean isLastID(Context context, String sid, String tip) {
        return sid.equals(mStore.getString("push_last_id_" + tip, null));
    }

    public void setLastID(Context context, String sid, String tip) {
        mStore.putString("push_last_id_" + tip, sid);
    }

    /** Whether the tip has posted nothing yet today (setDate). */
    public boolean isDate(Context context, String tip) {
        return !today().equals(mStore.getString("push_date_" + tip, null));
    }

    public void setDate(Context context, String tip) {
        mStore.putString("push_date_" + tip, today());
    }

    /**
     * Whether the tip's period has passed since setUnixTime: a week for bestWeek, 30 days for
     * bestMonth, else a day.
     */
    public boolean isUnixTime(Context context, String tip) {
        long days = "bestWeek".equals(tip) ? 7 : "bestMonth".equals(tip) ? 30 : 1;
        return System.currentTimeMillis() - mStore.getLong("push_time_" + tip, 0) >= TimeUnit.DAYS.toMillis(days);
    }

    public void setUnixTime(Context context, String tip) {
        mStore.putLong("push_time_" + tip, System.currentTimeMillis());
    }

    /** Whether app is not the app suggested last. */
    public boolean isNeedNewApp(Context context, String app) {
        return !app.equals(mStore.getString("push_new_app", null));
    }

    public void setNeedNewApp(Context context, String app) {
        mStore.putString("push_new_app", app);
    }

    /** The version of the app's last update notification; 0 before the first. */
    public int getLastVersion(Context context) {
        return mStore.getInt("push_last_version", 0);
    }

    public void setLastVersion(Context context, int version) {
        mStore.putInt("push_last_version", version);
    }

    private static String today() {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    }
}
