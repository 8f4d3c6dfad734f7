package ru.pelvaFen.utils;

public class Constants {

    /**
     * Base address of the wallpaper server. Set at run time by DomainHelper.fetch from the stored
     * domain or the base_url setting.
     */
    public static String BASE_URL;

    /*
     * Preview image addresses on the server, format strings with the sid as the one %s. Set by
     * DomainHelper.fetch together with BASE_URL.
     */
    public static String PREVIEW_BIG_HORIZONTAL_URL;
    public static String PREVIEW_BIG_TABLET_URL;
    public static String PREVIEW_BIG_VERTICAL_URL;
    public static String PREVIEW_BIG_VERTICAL_URL_1400;
    public static String PREVIEW_BIG_VERTICAL_URL_1500;
    public static String PREVIEW_BIG_VERTICAL_URL_1800;
}
