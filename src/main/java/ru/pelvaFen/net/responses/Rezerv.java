/*
 * Holds the down array of a sections reply; getDown hands out the array itself.
 */
package ru.pelvaFen.net.responses;

/**
 * Reserve download addresses.
 */
public class Rezerv {

    private String[] down;

    public String[] getDown() {
        return down;
    }
}
