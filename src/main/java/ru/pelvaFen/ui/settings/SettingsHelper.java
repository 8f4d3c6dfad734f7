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

    public static void setShowScrollbar(Context context, boolean show) { setFlag(context, SHOW_SCROLL_BAR, show); }

    public static void saveSaveFile(Context context, boolean save) { setFlag(context, SAVE_FILE, save); }

    public static void saveShakeMode(Context context, boolean on) { setFlag(context, "shake_mode", on); }

    public static void setSlideShowTimer(Context context, int seconds) {
        new DataStoreEditor(context).putInt("slide_show_timer", seconds);
    }

    /** Favourites sync: 0 or 1 (the modes the settings offer). */
    public static int getSyncFavMode(Context context) {
        return new DataStoreEditor(context).getInt("sync_fav_mode", 0);
    }

    public static void saveSyncFavMode(Context context, int mode) {
        new DataStoreEditor(context).putInt("sync_fav_mode", mode);
    }

    /** Whether the notifications make a sound; on until turned off. */
    public static boolean isSoundNote(Context context) { return flag(context, "sound_note", 1); }

    public static void saveSoundNote(Context context, boolean on) { setFlag(context, "sound_note", on); }

    /** Simplified grids: no scroll bar, no rating views. */
    public static boolean isSimplifiedMode(Context context) { return flag(context, "simplified_mode", 0); }

    public static void saveSimplifiedMode(Context context, boolean on) { setFlag(context, "simplified_mode", on); }

    /** Whether the grids show each image's views and rating. */
    public static boolean isViewRate(Context context) { return flag(context, "view_rate", 1); }

    public static void saveViewRate(Context context, boolean on) { setFlag(context, "view_rate", on); }

    /** Whether images with a low rating are hidden. */
    public static boolean isHRate(Context context) { return flag(context, "h_rate", 0); }

    public static void saveHRate(Context context, boolean on) { setFlag(context, "h_rate", on); }

    /** Whether AI-made images are hidden. */
    public static boolean isGoneAI(Context context) { return flag(context, "gone_ai", 0); }

    public static void saveGoneAI(Context context, boolean on) { setFlag(context, "gone_ai", on); }

    private static boolean flag(Context context, String key, int def) {
        return new DataStoreEditor(context).getInt(key, def) == 1;
    }

    private static void setFlag(Context context, String key, boolean on) {
        new DataStoreEditor(context).putInt(key, on ? 1 : 0);
    }
}
