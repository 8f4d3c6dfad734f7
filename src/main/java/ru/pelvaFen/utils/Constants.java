package ru.pelvaFen.utils;

public class Constants {

    /**
     * Base address of the wallpaper server. Set at run time by DomainHelper.fetch from the stored
     * domain or the base_url setting.
     */
    public static String BASE_URL;
}
