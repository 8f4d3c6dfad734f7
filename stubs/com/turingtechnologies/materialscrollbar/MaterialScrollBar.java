// Stand-in for the MaterialScrollBar library (com.turingtechnologies.materialscrollbar), written for this app.
package com.turingtechnologies.materialscrollbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fast-scroll bar over a RecyclerView. It adds itself, filling the host, to the nearest
 * FrameLayout or RelativeLayout above the list and draws a track and a handle along the list's
 * right edge. The handle follows the list's scroll position; dragging it scrolls the list (rows of
 * {@code columns} items of equal height). While it is dragged, the indicator (if any) shows the
 * position beside the handle. With auto-hide on (the default) the bar fades out when idle and
 * comes back when the list scrolls.
 */
public class MaterialScrollBar extends View {
    public interface IOnScrollListener {
        void onScroll(int position);
    }

    public interface OnTrackListener {
        void onTrack(boolean state);
    }

    private static final String KEY_HIDDEN = "materialScrollBarHidden";
    private static final long HIDE_DELAY = 1500;

    private final RecyclerView mRecyclerView;
    private final boolean mLightOnTouch;
    private final int mColumns;
    private final float mBarWidth;
    private final float mTouchWidth;
    private final float mHandleHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTrack = new Rect();

    private CustomIndicator mIndicator;
    private IOnScrollListener mScrollListener;
    private OnTrackListener mTrackListener;
    private int mHandleColour = 0xFF9E9E9E;
    private int mHandleOffColour = 0xFF9E9E9E;
    private int mBarColour = 0x22000000;
    private int mTextColour = Color.WHITE;
    private boolean mHidden;
    private boolean mAutoHide = true;
    private boolean mDragging;
    private float mGrabOffset;
    private int mPosition;
    /** Scroll position, 0 (top) to 1 (bottom). */
    private float mFraction;
    /** Fade state, 0 (faded out) to 1 (shown). */
    private float mShown;
    private ValueAnimator mFade;

    private final Runnable mHideRunnable = () -> fadeTo(0f);

    public MaterialScrollBar(Context context, RecyclerView recyclerView, boolean lightOnTouch, int columns) {
        super(context);
        mRecyclerView = recyclerView;
        mLightOnTouch = lightOnTouch;
        mColumns = Math.max(1, columns);
        float density = context.getResources().getDisplayMetrics().density;
        mBarWidth = 8 * density;
        mTouchWidth = 24 * density;
        mHandleHeight = 48 * density;

        findHost(recyclerView).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (!mDragging) {
                    mFraction = readFraction();
                    invalidate();
                    // Each step re-arms the timer, so the bar fades out once the list is idle.
                    if (dy != 0 && mAutoHide) {
                        fadeTo(1f);
                        scheduleHide();
                    }
                }
            }
        });
    }

    /**
     * The nearest FrameLayout or RelativeLayout above the list. Without one, the list's container
     * (or the list, if that container is the root) is put into a new FrameLayout in its place.
     */
    private static ViewGroup findHost(RecyclerView recyclerView) {
        for (ViewParent p = recyclerView.getParent(); p != null; p = p.getParent()) {
            if (p instanceof FrameLayout || p instanceof RelativeLayout) {
                return (ViewGroup) p;
            }
        }
        View content = recyclerView.getParent().getParent() instanceof ViewGroup
                ? (View) recyclerView.getParent() : recyclerView;
        ViewGroup outer = (ViewGroup) content.getParent();
        int index = outer.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        outer.removeViewAt(index);
        FrameLayout frame = new FrameLayout(recyclerView.getContext());
        frame.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        outer.addView(frame, index, params);
        return frame;
    }

    public void addIndicator(CustomIndicator indicator) {
        mIndicator = indicator;
    }

    public void setIOnScrollListener(IOnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnTrackListener(OnTrackListener listener) {
        mTrackListener = listener;
    }

    public void setHandleColourRes(int colorRes) {
        mHandleColour = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setHandleOffColourRes(int colorRes) {
        mHandleOffColour = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setTextColourRes(int colorRes) {
        mTextColour = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setBarColourRes(int colorRes) {
        mBarColour = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** A hidden bar is neither drawn nor touchable, whatever the list does. */
    public void setScrollBarHidden(boolean hidden) {
        mHidden = hidden;
        if (!hidden && !mAutoHide) {
            showNow();
        }
        invalidate();
    }

    /** Without auto-hide the bar stays shown; with it, it fades out after a short idle time. */
    public void setAutoHide(boolean autoHide) {
        mAutoHide = autoHide;
        if (autoHide) {
            scheduleHide();
        } else {
            showNow();
        }
    }

    /** Re-reads the list's scroll position and redraws. */
    public void update() {
        if (!mDragging) {
            mFraction = readFraction();
        }
        invalidate();
    }

    public void saveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_HIDDEN, mHidden);
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HIDDEN)) {
            setScrollBarHidden(savedInstanceState.getBoolean(KEY_HIDDEN));
        }
    }

    private int itemCount() {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Pixels the list can scroll in all, from the row height of its first laid-out child. */
    private int scrollRange(int rowHeight) {
        int rows = (itemCount() + mColumns - 1) / mColumns;
        return rows * rowHeight + mRecyclerView.getPaddingTop() + mRecyclerView.getPaddingBottom()
                - mRecyclerView.getHeight();
    }

    private float readFraction() {
        if (mRecyclerView.getChildCount() == 0 || mRecyclerView.getLayoutManager() == null) {
            return 0f;
        }
        View child = mRecyclerView.getChildAt(0);
        int position = mRecyclerView.getChildAdapterPosition(child);
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        int rowHeight = lm.getDecoratedMeasuredHeight(child);
        int range = scrollRange(rowHeight);
        if (position == RecyclerView.NO_POSITION) {
            return mFraction;
        }
        if (range <= 0) {
            return 0f;
        }
        int scrolled = position / mColumns * rowHeight + mRecyclerView.getPaddingTop() - lm.getDecoratedTop(child);
        return Math.max(0f, Math.min(1f, scrolled / (float) range));
    }

    /** Scrolls the list so that its scroll position is {@code fraction}. */
    private void scrollListTo(float fraction) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        mPosition = Math.round(fraction * (count - 1));
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (mRecyclerView.getChildCount() == 0 || !(lm instanceof LinearLayoutManager)) {
            mRecyclerView.scrollToPosition(mPosition);
            return;
        }
        int rowHeight = Math.max(1, lm.getDecoratedMeasuredHeight(mRecyclerView.getChildAt(0)));
        int target = Math.round(fraction * Math.max(0, scrollRange(rowHeight)));
        int row = target / rowHeight;
        ((LinearLayoutManager) lm).scrollToPositionWithOffset(
                Math.min(row * mColumns, count - 1), row * rowHeight - target);
    }

    /** The list's area inside its padding, in this view's coordinates. */
    private Rect track() {
        mTrack.set(0, mRecyclerView.getPaddingTop(), mRecyclerView.getWidth(),
                mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom());
        ((ViewGroup) getParent()).offsetDescendantRectToMyCoords(mRecyclerView, mTrack);
        mTrack.offset(-getLeft(), -getTop());
        return mTrack;
    }

    private void fadeTo(float target) {
        if (mFade != null) {
            mFade.cancel();
        }
        if (mShown == target) {
            return;
        }
        mFade = ValueAnimator.ofFloat(mShown, target);
        mFade.setDuration(200);
        mFade.addUpdateListener(animation -> {
            mShown = (float) animation.getAnimatedValue();
            invalidate();
        });
        mFade.start();
    }

    private void showNow() {
        removeCallbacks(mHideRunnable);
        if (mFade != null) {
            mFade.cancel();
        }
        mShown = 1f;
        invalidate();
    }

    private void scheduleHide() {
        removeCallbacks(mHideRunnable);
        if (mAutoHide) {
            postDelayed(mHideRunnable, HIDE_DELAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHidden || mShown <= 0f || itemCount() == 0) {
            return;
        }
        Rect t = track();
        float handleTop = t.top + mFraction * Math.max(0, t.height() - mHandleHeight);
        mPaint.setColor(mBarColour);
        mPaint.setAlpha((int) (Color.alpha(mBarColour) * mShown));
        canvas.drawRect(t.right - mBarWidth, t.top, t.right, t.bottom, mPaint);
        int handle = mDragging || !mLightOnTouch ? mHandleColour : mHandleOffColour;
        mPaint.setColor(handle);
        mPaint.setAlpha((int) (Color.alpha(handle) * mShown));
        canvas.drawRoundRect(t.right - mBarWidth, handleTop, t.right, handleTop + mHandleHeight,
                mBarWidth / 2, mBarWidth / 2, mPaint);
        if (mDragging && mIndicator != null) {
            mIndicator.draw(canvas, t.right - 2 * mBarWidth, handleTop + mHandleHeight / 2,
                    t.top, t.bottom, mIndicator.getText(mPosition), mHandleColour, mTextColour, mShown);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect t = track();
        float handleTop = t.top + mFraction * Math.max(0, t.height() - mHandleHeight);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mHidden || mShown <= 0f || itemCount() == 0
                        || event.getX() < t.right - mTouchWidth || event.getX() > t.right
                        || event.getY() < t.top || event.getY() > t.bottom) {
                    return false;
                }
                mDragging = true;
                // Grabbing the handle keeps it where it was caught; touching the track centres it.
                boolean onHandle = event.getY() >= handleTop && event.getY() <= handleTop + mHandleHeight;
                mGrabOffset = onHandle ? event.getY() - handleTop : mHandleHeight / 2;
                removeCallbacks(mHideRunnable);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mTrackListener != null) {
                    mTrackListener.onTrack(true);
                }
                if (onHandle) {
                    invalidate();
                    return true;
                }
                // Falls through: a touch on the track moves the handle there at once.
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                float room = Math.max(1f, t.height() - mHandleHeight);
                mFraction = Math.max(0f, Math.min(1f, (event.getY() - mGrabOffset - t.top) / room));
                scrollListTo(mFraction);
                if (mScrollListener != null) {
                    mScrollListener.onScroll(mPosition);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                if (mTrackListener != null) {
                    mTrackListener.onTrack(false);
                }
                scheduleHide();
                invalidate();
                return true;
            default:
                return mDragging;
        }
    }
}
