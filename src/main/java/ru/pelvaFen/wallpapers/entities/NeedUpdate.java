package ru.pelvaFen.wallpapers.entities;

/**
 * The latest version of the app on the market.
 */
public class NeedUpdate {

    private String name;
    private int ver;

    public String getName() {
        return name;
    }

    public int getVer() {
        return ver;
    }
}
