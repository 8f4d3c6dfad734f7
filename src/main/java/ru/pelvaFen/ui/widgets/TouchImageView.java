package ru.pelvaFen.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user zooms with two fingers (or a double tap) and pans with one. The image is
 * first fitted into the view; the zoom then stays between that base scale and maxZoom times it.
 * setZoomMaxHeight makes the image fill a given height and takes that as the base scale. A tap
 * still reaches the view's click listener.
 */
public class TouchImageView extends AppCompatImageView {

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect, Matrix matrix);
    }

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private float mBaseScale = 1f;
    private float mMaxZoom = 3f;
    private boolean mDisableDoubleTap;
    private OnMatrixChangedListener mListener;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDisableDoubleTap) return false;
                // Toggles between the base scale and half the maximum zoom.
                float target = scale() > mBaseScale * 1.01f ? mBaseScale : mBaseScale * mMaxZoom / 2;
                zoomBy(target / scale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScaleDetector.isInProgress()) return false;
                mMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public void setDisableDoubleTap(boolean disable) {
        mDisableDoubleTap = disable;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mListener = listener;
    }

    /** The largest zoom, as a multiple of the base scale. */
    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    /**
     * Zooms the image so it is shown height pixels tall and makes that the smallest zoom. width is
     * the image's width at that height; crop is the percentage of it put in the view's centre
     * (0 is the middle).
     */
    public void setZoomMaxHeight(int height, int width, int crop) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicHeight() <= 0) return;
        mBaseScale = (float) height / d.getIntrinsicHeight();
        mMatrix.setScale(mBaseScale, mBaseScale);
        float centre = width * (crop == 0 ? 50 : crop) / 100f;
        mMatrix.postTranslate(getWidth() / 2f - centre, (getHeight() - height) / 2f);
        apply();
    }

    /** Fits the whole image into the view, centred, and makes that the smallest zoom. */
    public void resetZoom() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        mBaseScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mMatrix.setScale(mBaseScale, mBaseScale);
        apply();
    }

    /**
     * The part of the image on screen, as fractions of its width and height (0 to 1).
     */
    public RectF getZoomedRect() {
        Drawable d = getDrawable();
        if (d == null) return new RectF(0, 0, 1, 1);
        mMatrix.getValues(mValues);
        float w = d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        float h = d.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
        float x = mValues[Matrix.MTRANS_X];
        float y = mValues[Matrix.MTRANS_Y];
        return new RectF(Math.max(0, -x / w), Math.max(0, -y / h),
                Math.min(1, (getWidth() - x) / w), Math.min(1, (getHeight() - y) / h));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor sets the drawable before this class's fields exist.
        if (mScaleDetector != null) resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private float scale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        float target = Math.max(mBaseScale, Math.min(mBaseScale * mMaxZoom, scale() * factor));
        factor = target / scale();
        mMatrix.postScale(factor, factor, x, y);
        apply();
    }

    /**
     * Keeps the image over the view (centred along a side where it is smaller than the view), then
     * shows the matrix and tells the listener.
     */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) return;
        mMatrix.getValues(mValues);
        mMatrix.postTranslate(
                fit(mValues[Matrix.MTRANS_X], d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X], getWidth()),
                fit(mValues[Matrix.MTRANS_Y], d.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y], getHeight()));
        setImageMatrix(mMatrix);
        if (mListener != null) mListener.onMatrixChanged(getZoomedRect(), mMatrix);
    }

    /** The shift that brings an image side of the given size and offset over the view's side. */
    private static float fit(float offset, float size, float view) {
        if (size <= view) return (view - size) / 2 - offset;
        if (offset > 0) return -offset;
        return offset + size < view ? view - size - offset : 0;
    }
}
