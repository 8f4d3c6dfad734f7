package ru.pelvaFen.wallpapers.auto;

import android.content.Context;

import ru.pelvaFen.helpers.DataStoreEditor;

/** The user's auto-wallpaper settings, kept in DataStoreEditor. */
public class AutoWallpaperHelper {

    private static final String UNLOCK_CHANGE_WALL = "unlock_change_wall";
    private static final String AUTO_DOUBLE = "auto_double";
    private static final String DOUBLE_AUTO_WALLPAPER = "double_auto_wallpaper";
    private static final String INSTALL_AUTO_WALL = "install_auto_wall";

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
