package ru.pelvaFen.wallpapers.auto;

import android.content.Context;

import ru.pelvaFen.helpers.DataStoreEditor;

/** The user's auto-wallpaper settings, kept in DataStoreEditor. */
public class AutoWallpaperHelper {

    private static final String UNLOCK_CHANGE_WALL = "unlock_change_wall";
    private static final String AUTO_DOUBLE = "auto_double";
    private static final String DOUBLE_AUTO_WALLPAPER = "double_auto_wallpaper";
    private static final String INSTALL_AUTO_WALL = "install_auto_wall";
    private static final String ENABLED = "auto_wallpaper_enabled";
    private static final String SOURCE = "auto_wallpaper_source";
    private static final String SOURCE_DIR = "auto_wallpaper_source_dir";
    private static final String TYPE_OF_SERVICE = "auto_wallpaper_service";
    private static final String LOCK_CHANGE_WALL = "lock_change_wall";
    private static final String NEXT_CHANGE = "auto_wallpaper_next_change";

    public static boolean isEnabled(Context context) {
        return new DataStoreEditor(context).getInt(ENABLED, 0) == 1;
    }

    public static void enabled(Context context, boolean enabled) {
        new DataStoreEditor(context).putInt(ENABLED, enabled ? 1 : 0);
    }

    /** The images changed through: 0 favourites, 1 downloads, 2 the folder getSourceDir. */
    public static int getSource(Context context) {
        return new DataStoreEditor(context).getInt(SOURCE, 0);
    }

    public static void setSource(Context context, int source) {
        new DataStoreEditor(context).putInt(SOURCE, source);
    }

    public static String getSourceDir(Context context) {
        return new DataStoreEditor(context).getString(SOURCE_DIR, "");
    }

    public static void setSourceDir(Context context, String dir) {
        new DataStoreEditor(context).putString(SOURCE_DIR, dir);
    }

    /** What runs the change: 0 the app's ForegroundService, 1 AlarmManager, 2 WorkManager. */
    public static int getTypeOfService(Context context) {
        return new DataStoreEditor(context).getInt(TYPE_OF_SERVICE, 0);
    }

    public void setTypeOfService(Context context, int type) {
        new DataStoreEditor(context).putInt(TYPE_OF_SERVICE, type);
    }

    public static void setUnlockChangeWall(Context context, boolean change) {
        new DataStoreEditor(context).putInt(UNLOCK_CHANGE_WALL, change ? 1 : 0);
    }

    /** Whether, with change on unlock, the wallpaper changes as the screen locks instead. */
    public static boolean getLockChangeWall(Context context) {
        return new DataStoreEditor(context).getInt(LOCK_CHANGE_WALL, 0) == 1;
    }

    public static void setLockChangeWall(Context context, boolean change) {
        new DataStoreEditor(context).putInt(LOCK_CHANGE_WALL, change ? 1 : 0);
    }

    public static void saveAutoDouble(Context context, boolean enabled) {
        new DataStoreEditor(context).putInt(AUTO_DOUBLE, enabled ? 1 : 0);
    }

    /** When the next change is due, in epoch seconds. */
    public static void setNextChangeWall(Context context, long time) {
        new DataStoreEditor(context).putLong(NEXT_CHANGE, time);
    }

    /** Whether the wallpaper changes each time the screen is unlocked. */
    public static boolean getUnlockChangeWall(Context context) {
        return new DataStoreEditor(context).getInt(UNLOCK_CHANGE_WALL, 0) == 1;
    }

    /** Whether the lock screen gets a filtered copy of the new wallpaper. */
    public static boolean isAutoDouble(Context context) {
        return new DataStoreEditor(context).getInt(AUTO_DOUBLE, 0) == 1;
    }

    /** The double effect: 0 random, 1 to 10 one filter. */
    public static int isDoubleAutoWallpaper(Context context) {
        return new DataStoreEditor(context).getInt(DOUBLE_AUTO_WALLPAPER, 0);
    }

    /** Where auto change sets the wallpaper: 1 home, 2 lock, anything else both. */
    public static int isInstallAutoWallpaper(Context context) {
        return new DataStoreEditor(context).getInt(INSTALL_AUTO_WALL, 0);
    }
}
