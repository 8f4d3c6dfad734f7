/*
 * Draws a 270-degree arc and, while visible, turns its start by 8 degrees each frame, with onDraw
 * itself asking for the next frame.
 */
package ru.pelvaFen.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import ru.pelvaFen.R;

/**
 * A spinning arc in the accent colour, shown while a preview loads.
 */
public class ProgressBarCircularIndeterminate extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mAngle;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // 4 dp converted to pixels by the screen density.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(ContextCompat.getColor(context, R.color.accent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        // Inset by the stroke width so the stroke, centred on the oval's edge, is not clipped at
        // the view's borders.
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, mAngle, 270, false, mPaint);
        if (getVisibility() == VISIBLE) {
            // Stays a multiple of 8 below 360: 352 plus 8 wraps to 0.
            mAngle = (mAngle + 8) % 360;
            // When the view is not VISIBLE no next frame is requested, so the animation loop
            // stops.
            postInvalidateOnAnimation();
        }
    }
}
