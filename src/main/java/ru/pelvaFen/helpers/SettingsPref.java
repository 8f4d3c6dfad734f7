package ru.pelvaFen.helpers;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.ui.utils.DisplayUtils;

/**
 * User and device settings, all kept in DataStoreEditor.
 */
public class SettingsPref {

    private static final String COUNT_START = "count_start";
    private static final String REAL_SCREEN_WIDTH = "real_screen_width";
    private static final String REAL_SCREEN_HEIGHT = "real_screen_height";
    private static final String IS_XIAOMI = "is_xiaomi";
    private static final String SCREEN_WIDTH = "screen_width";
    private static final String SCREEN_HEIGHT = "screen_height";
    private static final String SCREEN_WIDTH_SEARCH = "screen_width_search";
    private static final String SCREEN_HEIGHT_SEARCH = "screen_height_search";
    private static final String FIRST_START = "first_start";
    private static final String DISABLED_SPLASH_SCREEN = "disabled_splash_screen";
    private static final String DEVELOPER_LINK = "developer_link";
    private static final String RATE_APP = "rate_app";
    private static final String PLACE_DOWNLOAD = "place_download";
    private static final String CUSTOM_PATH_FOLDER = "custom_path_folder";
    private static final String SET_WALL_TYPE = "set_wall_type";

    /**
     * Real size in pixels of the app's display, including the system bars: the width for "w",
     * the height otherwise. Gives def while the application does not exist yet.
     */
    public static int getRealSizeDisplay(String side, int def) {
        FonApplication app = FonApplication.getInstance();
        if (app == null) return def;
        Point size = DisplayUtils.getRealDisplaySize(app);
        return "w".equals(side) ? size.x : size.y;
    }

    /**
     * Height of the system navigation bar in pixels, 0 if the platform does not define it.
     */
    public static int getHeightNavigationBar(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getCountStart(Context context) {
        return new DataStoreEditor(context).getInt(COUNT_START, 0);
    }

    public static void setCountStart(Context context, int count) {
        new DataStoreEditor(context).putInt(COUNT_START, count);
    }

    public static void setRealScreenWidth(Context context, int width) {
        new DataStoreEditor(context).putInt(REAL_SCREEN_WIDTH, width);
    }

    public static void setRealScreenHeight(Context context, int height) {
        new DataStoreEditor(context).putInt(REAL_SCREEN_HEIGHT, height);
    }

    /**
     * Real screen size stored by the splash; the display's real size until then.
     */
    public static int getRealScreenWidth(Context context) {
        return new DataStoreEditor(context).getInt(REAL_SCREEN_WIDTH, getRealSizeDisplay("w", 0));
    }

    public static int getRealScreenHeight(Context context) {
        return new DataStoreEditor(context).getInt(REAL_SCREEN_HEIGHT, getRealSizeDisplay("h", 0));
    }

    /**
     * Stores 1 when the device is made by Xiaomi, 0 otherwise.
     */
    public static void setXiaomi(Context context) {
        new DataStoreEditor(context).putInt(IS_XIAOMI, "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? 1 : 0);
    }

    public static boolean isXiaomi(Context context) {
        return new DataStoreEditor(context).getInt(IS_XIAOMI, 0) == 1;
    }

    /**
     * Xiaomi devices run Xiaomi's MIUI system.
     */
    public static boolean isMIUI(Context context) {
        return isXiaomi(context);
    }

    /**
     * How the wallpaper editor starts: 0 fixed, 1 scroll.
     */
    public static int getSetWallType(Context context) {
        return new DataStoreEditor(context).getInt(SET_WALL_TYPE, 0);
    }

    /**
     * Screen size used for the wallpapers; 0 until stored.
     */
    public static int getScreenWidth(Context context) {
        return new DataStoreEditor(context).getInt(SCREEN_WIDTH, 0);
    }

    public static void setScreenWidth(Context context, int width) {
        new DataStoreEditor(context).putInt(SCREEN_WIDTH, width);
    }

    public static int getScreenHeight(Context context) {
        return new DataStoreEditor(context).getInt(SCREEN_HEIGHT, 0);
    }

    public static void setScreenHeight(Context context, int height) {
        new DataStoreEditor(context).putInt(SCREEN_HEIGHT, height);
    }

    /**
     * Screen size sent with search requests; 0 until stored.
     */
    public static int getScreenWidthForSearch(Context context) {
        return new DataStoreEditor(context).getInt(SCREEN_WIDTH_SEARCH, 0);
    }

    public static void setScreenWidthForSearch(Context context, int width) {
        new DataStoreEditor(context).putInt(SCREEN_WIDTH_SEARCH, width);
    }

    public static int getScreenHeightForSearch(Context context) {
        return new DataStoreEditor(context).getInt(SCREEN_HEIGHT_SEARCH, 0);
    }

    public static void setScreenHeightForSearch(Context context, int height) {
        new DataStoreEditor(context).putInt(SCREEN_HEIGHT_SEARCH, height);
    }

    /**
     * True until setFirstStart(context, false) is called.
     */
    public static boolean isFirstStart(Context context) {
        return new DataStoreEditor(context).getInt(FIRST_START, 1) == 1;
    }

    public static void setFirstStart(Context context, boolean firstStart) {
        new DataStoreEditor(context).putInt(FIRST_START, firstStart ? 1 : 0);
    }

    public static boolean isDisabledSplashScreen(Context context) {
        return new DataStoreEditor(context).getInt(DISABLED_SPLASH_SCREEN, 0) == 1;
    }

    public static void saveDeveloperLink(Context context, String link) {
        new DataStoreEditor(context).putString(DEVELOPER_LINK, link);
    }

    /**
     * The user's answer to the rating prompt: 1 like, 2 dislike, 0 not rated.
     */
    public static void setRateApp(Context context, int rate) {
        new DataStoreEditor(context).putInt(RATE_APP, rate);
    }

    /**
     * Download place: 0 public Pictures folder, 1 internal files dir, 2 removable SD card.
     */
    public static int placeDownload(Context context) {
        return new DataStoreEditor(context).getInt(PLACE_DOWNLOAD, 0);
    }

    /**
     * Folder chosen by the user for downloads, or "" when none was chosen.
     */
    public static String getCustomPathFolder(Context context) {
        return new DataStoreEditor(context).getString(CUSTOM_PATH_FOLDER, "");
    }

    /**
     * Whether the viewer's download button sits on the left (layout activity_preview_image_left).
     */
    public static boolean isBtnDownloadingPosition(Context context) {
        return new DataStoreEditor(context).getInt("btn_download_left", 0) == 1;
    }

    /**
     * Format of the viewer's previews on a phone: 0 vertical, 1 horizontal.
     */
    public static int getSetFormatPreviewType(Context context) {
        return new DataStoreEditor(context).getInt("format_preview", 0);
    }

    public static void setSetFormatPreviewType(Context context, int type) {
        new DataStoreEditor(context).putInt("format_preview", type);
    }

    /**
     * Count of the wallpapers the user downloaded.
     */
    public static int getCountDown(Context context) {
        return new DataStoreEditor(context).getInt("count_down", 0);
    }

    public static void setCountDown(Context context, int count) {
        new DataStoreEditor(context).putInt("count_down", count);
    }

    public static void setSetWallType(Context context, int type) {
        new DataStoreEditor(context).putInt(SET_WALL_TYPE, type);
    }

    public static void disabledSplashScreen(Context context, boolean disabled) {
        new DataStoreEditor(context).putInt(DISABLED_SPLASH_SCREEN, disabled ? 1 : 0);
    }

    public static void savePlaceDownload(Context context, int place) {
        new DataStoreEditor(context).putInt(PLACE_DOWNLOAD, place);
    }

    public static void setCustomPathFolder(Context context, String path) {
        new DataStoreEditor(context).putString(CUSTOM_PATH_FOLDER, path);
    }

    public static void setBtnDownloadingPosition(Context context, boolean left) {
        new DataStoreEditor(context).putInt("btn_download_left", left ? 1 : 0);
    }

    /** Whether downloads show in the gallery (no ".nomedia" in the folder); on until turned off. */
    public static boolean isAddToGallery(Context context) {
        return new DataStoreEditor(context).getInt("add_to_gallery", 1) == 1;
    }

    public static void setAddToGallery(Context context, boolean add) {
        new DataStoreEditor(context).putInt("add_to_gallery", add ? 1 : 0);
    }
}
