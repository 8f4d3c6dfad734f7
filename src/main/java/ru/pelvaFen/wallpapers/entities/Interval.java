package ru.pelvaFen.wallpapers.entities;

/** A step of an interval seek bar: a count of units; value is the unit (3 s, 0 min, 1 h, 2 d). */
public class Interval {
    private final int mCount;
    private final int mValue;

    public Interval(int count, int value) {
        mCount = count;
        mValue = value;
    }

    public int getCount() {
        return mCount;
    }

    public int getValue() {
        return mValue;
    }
}
