package ru.pelvaFen.helpers;

import com.activeandroid.Cache;

import ru.pelvaFen.R;

/**
 * Values sent by the server with the sections (kept in DataStoreEditor) and the flags of the build.
 * The setters have no Context, so the store is opened on the application context.
 */
public class ConfigHelper {

    private static final String NEW_APP_REQUEST = "new_app_request";
    private static final String APP_REQUEST = "app_request";
    private static final String PRO = "pro";
    private static final String ADS = "ads";

    private static DataStoreEditor getStore() {
        return new DataStoreEditor(Cache.getContext());
    }

    public static void setNewAppRequest(String newApp) {
        getStore().putString(NEW_APP_REQUEST, newApp);
    }

    /**
     * The app name the server knows this build by, sent as "app" with requests.
     */
    public static void setAppRequest(String app) {
        getStore().putString(APP_REQUEST, app);
    }

    public static String getAppRequest() {
        return getStore().getString(APP_REQUEST, "");
    }

    /**
     * The store this build is for, sent as "market" with the notification checks.
     */
    public static String getMarket() {
        return Cache.getContext().getString(R.string.market);
    }

    /**
     * A null value (no PRO app offered) removes the stored one.
     */
    public static void setPro(String pro) {
        getStore().putString(PRO, pro);
    }

    /**
     * The package of the PRO app the server offers, or null.
     */
    public static String getPro() {
        return getStore().getString(PRO, null);
    }

    public static boolean isShowPRO() {
        return getPro() != null;
    }

    public static void setAds(int ads) {
        getStore().putInt(ADS, ads);
    }

    /**
     * The viewer's banner: 0 the ad container of AdsController, else the banner view below the
     * buttons.
     */
    public static int getAds() {
        return getStore().getInt(ADS, 0);
    }

    /** What the viewer's info panel shows: tags, category, colours; and the instruction button. */
    public static boolean isShowTagsInfo() {
        return Cache.getContext().getResources().getBoolean(R.bool.show_tags_info);
    }

    public static boolean isShowCategoryInfo() {
        return Cache.getContext().getResources().getBoolean(R.bool.show_category_info);
    }

    public static boolean isShowColorIconsInfo() {
        return Cache.getContext().getResources().getBoolean(R.bool.show_color_icons_info);
    }

    public static boolean isShowInstruction() {
        return Cache.getContext().getResources().getBoolean(R.bool.show_instruction);
    }

    /**
     * Whether the menu shows the "best" (premium) section.
     */
    public static boolean isShowPremiumItemMenu() {
        return Cache.getContext().getResources().getBoolean(R.bool.show_premium_item_menu);
    }

    /**
     * Whether this build sells the remove-ads subscription (the menu's premium entry).
     */
    public static boolean isShowSubscribe() {
        return Cache.getContext().getResources().getBoolean(R.bool.show_subscribe);
    }

    /**
     * Whether the menu offers its settings: sorting, pull to refresh, the PRO entry.
     */
    public static boolean isEnableSettingsMenu() {
        return Cache.getContext().getResources().getBoolean(R.bool.enable_settings_menu);
    }
}
