/*
 * Both startScroll overloads replace any requested duration with mDuration, so every scroll takes
 * the same time whatever its distance.
 */
package ru.pelvaFen.ui.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls all last the set duration, whatever distance and duration are asked.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Milliseconds; 600 until setDuration changes it, which affects only scrolls started
     * afterwards.
     */
    private int mDuration = 600;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is dropped here.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
