/*
 * Carries one flag, old; as a primitive it is false when never set.
 */
package ru.pelvaFen.wallpapers.entities;

public class NeedOld {

    private boolean old;

    public boolean getOld() {
        return old;
    }
}
