package android.app.wallpaper;

/**
 * Stands in for the platform's API 36 class of this name, absent from the API 35 Android that
 * Robolectric runs here: Robolectric's WallpaperManager shadow names it in two of its methods and
 * cannot load without it. Nothing creates one.
 */
public final class WallpaperDescription {
}
