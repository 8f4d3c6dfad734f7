package ru.pelvaFen.wallpapers.auto;

/** The auto change's source details: the folder of source 2. */
public class AutoWallpaperDetails {

    public String sourceDir;

    public AutoWallpaperDetails(String sourceDir) {
        this.sourceDir = sourceDir;
    }
}
