// Stand-in for the MaterialScrollBar library (com.turingtechnologies.materialscrollbar), written for this app.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

/**
 * The bubble that {@link MaterialScrollBar} draws beside its handle while the handle is dragged.
 * It shows the 1-based position of the item the drag points at.
 */
public class CustomIndicator {
    private final Paint mBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mHeight;
    private final float mPadding;

    public CustomIndicator(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mHeight = 48 * density;
        mPadding = 12 * density;
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()));
    }

    String getText(int position) {
        return String.valueOf(position + 1);
    }

    /**
     * Draws the bubble with its right edge at {@code right}, centred on {@code centreY} but kept
     * between {@code top} and {@code bottom}; {@code shown} (0..1) scales the colours' alpha.
     */
    void draw(Canvas canvas, float right, float centreY, float top, float bottom, String text,
            int colour, int textColour, float shown) {
        float width = Math.max(mHeight, mText.measureText(text) + 2 * mPadding);
        float y = Math.max(top, Math.min(centreY - mHeight / 2, bottom - mHeight));
        mRect.set(right - width, y, right, y + mHeight);
        mBackground.setColor(colour);
        mBackground.setAlpha((int) (Color.alpha(colour) * shown));
        canvas.drawRoundRect(mRect, mHeight / 2, mHeight / 2, mBackground);
        mText.setColor(textColour);
        mText.setAlpha((int) (Color.alpha(textColour) * shown));
        canvas.drawText(text, mRect.centerX(),
                mRect.centerY() - (mText.descent() + mText.ascent()) / 2, mText);
    }
}
