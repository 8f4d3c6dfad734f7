package ru.pelvaFen.ui.settings;

import android.content.Context;

import ru.pelvaFen.helpers.DataStoreEditor;

/** The user's display settings. */
public class SettingsHelper {

    private static final String SHOW_SCROLL_BAR = "show_scroll_bar";
    private static final String SAVE_FILE = "save_file";
    private static final String INSTALL_WALLPAPER = "install_wallpaper";

    /** Whether the image grids show the fast-scroll bar; on until the user turns it off. */
    public static boolean isShowScrollBar(Context context) {
        return new DataStoreEditor(context).getInt(SHOW_SCROLL_BAR, 1) == 1;
    }

    /** Whether an image downloaded to be set as wallpaper is kept afterwards; off until turned on. */
    public static boolean isSaveFile(Context context) {
        return new DataStoreEditor(context).getInt(SAVE_FILE, 0) == 1;
    }

    /** Where the no-crop path sets the wallpaper: 1 home, 2 lock, anything else both. */
    public static int isInstallWallpaper(Context context) {
        return new DataStoreEditor(context).getInt(INSTALL_WALLPAPER, 0);
    }

    /** Whether shaking the phone in the viewer jumps to a random wallpaper. */
    public static boolean isShakeMode(Context context) {
        return new DataStoreEditor(context).getInt("shake_mode", 0) == 1;
    }

    /** Seconds a slideshow shows each wallpaper, 3 to 10. */
    public static int getSlideShowTimer(Context context) {
        return new DataStoreEditor(context).getInt("slide_show_timer", 5);
    }
}
