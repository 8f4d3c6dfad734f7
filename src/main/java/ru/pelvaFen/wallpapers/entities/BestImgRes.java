/*
 * Wraps one BestImg under the field id, which getId returns.
 */
package ru.pelvaFen.wallpapers.entities;

public class BestImgRes {

    private BestImg id;

    public BestImg getId() {
        return id;
    }
}
