/*
 * Puts itself between the window's decor view and the activity's content, then lets a
 * ViewDragHelper move that content when a drag starts at the tracked edge. The DragCallback limits
 * movement to the tracked axis and turns the position into mScrollPercent. It tells the listeners
 * and finishes the activity once the content is fully off screen. On release, or through
 * scrollToFinishActivity, the helper settles the content at a target, and computeScroll keeps that
 * settling running frame by frame.
 */
package com.fennovel.app.views.swipbacklayout;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content so that dragging it from the tracked edge past the threshold slides
 * it away and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;
    /**
     * Fraction of the content's size past which a release slides the content away instead of back.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeFlag = EDGE_LEFT;
    private float mScrollPercent;
    /**
     * Makes onScrollOverThreshold fire once per drag; it is reset when a new edge touch is
     * captured.
     */
    private boolean mOverThreshold;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlag);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /** Moves the content off the screen on the tracked side, then finishes the activity. */
    public void scrollToFinishActivity() {
        int width = mContentView.getWidth();
        // The left edge slides the content to +width, the right edge to -width, and the bottom
        // edge moves it up by its height. The finish itself happens in onViewPositionChanged when
        // the move reaches 100%.
        int left = (mEdgeFlag & EDGE_RIGHT) != 0 ? -width : (mEdgeFlag & EDGE_LEFT) != 0 ? width : 0;
        int top = (mEdgeFlag & EDGE_BOTTOM) != 0 ? -mContentView.getHeight() : 0;
        mDragHelper.smoothSlideViewTo(mContentView, left, top);
        invalidate();
    }

    /** Moves the activity's content into this layout, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Must be called once the content view is set. The decor's first child is moved under this
        // layout, and this layout is added to the decor in its place.
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // A further frame is requested until settling is done, so each step of a release or of
        // scrollToFinishActivity is drawn.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // A new edge touch resets the threshold flag. Only the content can be captured, and
            // only from the tracked edge.
            boolean edge = mDragHelper.isEdgeTouched(mEdgeFlag, pointerId);
            if (edge) {
                for (SwipeListener listener : mListeners) {
                    listener.onEdgeTouch(mEdgeFlag);
                }
                mOverThreshold = false;
            }
            return view == mContentView && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return (mEdgeFlag & (EDGE_LEFT | EDGE_RIGHT)) != 0 ? child.getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return (mEdgeFlag & EDGE_BOTTOM) != 0 ? child.getHeight() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((mEdgeFlag & EDGE_LEFT) != 0) {
                // Left edge: the content moves right only. On a 1000 px wide view a left of 1200
                // becomes 1000, and -50 becomes 0.
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            if ((mEdgeFlag & EDGE_RIGHT) != 0) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return (mEdgeFlag & EDGE_BOTTOM) != 0 ? Math.min(0, Math.max(top, -child.getHeight())) : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Share of the travel along the tracked axis. A left of 300 on a 1000 px view gives
            // 0.3, which already counts as over the threshold here.
            mScrollPercent = (mEdgeFlag & EDGE_BOTTOM) != 0
                    ? Math.abs((float) top / mContentView.getHeight())
                    : Math.abs((float) left / mContentView.getWidth());
            if (mScrollPercent >= SCROLL_THRESHOLD && !mOverThreshold) {
                mOverThreshold = true;
                for (SwipeListener listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            }
            for (SwipeListener listener : mListeners) {
                listener.onScrollStateChange(mDragHelper.getViewDragState(), mScrollPercent);
            }
            // At 100% the content is fully off screen, so the activity finishes with no exit
            // animation. The isFinishing check keeps later moves from finishing it again.
            if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int left = 0;
            int top = 0;
            if ((mEdgeFlag & EDGE_LEFT) != 0) {
                // The content slides away on any rightward fling speed or past 30%. The test here
                // is strict, so at exactly 0.3 with no rightward speed the content returns to 0,
                // though onScrollOverThreshold has already fired.
                left = xvel > 0 || mScrollPercent > SCROLL_THRESHOLD ? width : 0;
            } else if ((mEdgeFlag & EDGE_RIGHT) != 0) {
                left = xvel < 0 || mScrollPercent > SCROLL_THRESHOLD ? -width : 0;
            } else if ((mEdgeFlag & EDGE_BOTTOM) != 0) {
                top = yvel < 0 || mScrollPercent > SCROLL_THRESHOLD ? -releasedChild.getHeight() : 0;
            }
            // Settling continues in computeScroll; reaching the full width or height finishes the
            // activity through onViewPositionChanged.
            mDragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }
    }
}
