package ru.pelvaFen.wallpapers.entities;

/**
 * A suggested app: name is its package, icon a Base64 image.
 */
public class NeedNew {

    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
