/*
 * resetChildren rebuilds the children from the adapter around mCurrentAdapterIndex. onMeasure
 * gives every child the view's full size, and onLayout places the children side by side, then
 * scrolls so the selected one fills the view. Touch handling only reads where a gesture starts and
 * ends. A release more than a quarter of the width away switches one page through setSelection,
 * and a release within the touch slop counts as a click. Each switch builds new child views from
 * the adapter, passing no view to reuse.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Horizontal flow of full-width pages from an adapter: one page shows at a time, a horizontal
 * swipe moves to the next or previous page. The pages within mSideBuffer of the selection are
 * kept as children.
 */
public class ViewFlow extends AdapterView<Adapter> {

    private Adapter mAdapter;
    private int mCurrentAdapterIndex;
    /**
     * Number of pages kept on each side of the selection; 2 keeps up to five children.
     */
    private int mSideBuffer = 2;
    /**
     * Adapter position of child 0; a child's position is mFirstChildIndex plus its child index.
     */
    private int mFirstChildIndex;
    private float mDownX;
    private final int mTouchSlop;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        resetChildren();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mCurrentAdapterIndex = 0;
        resetChildren();
    }

    @Override
    public View getSelectedView() {
        // Example: selection 5 with first child 3 gives child index 2.
        int child = mCurrentAdapterIndex - mFirstChildIndex;
        return child >= 0 && child < getChildCount() ? getChildAt(child) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentAdapterIndex;
    }

    @Override
    public void setSelection(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // Clamps the position into 0 to count - 1, so swiping past either end keeps the same page,
        // though the children are still rebuilt.
        mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        resetChildren();
    }

    private void resetChildren() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            // Example: selection 1, side buffer 2 and count 10 give children for positions 0 to 3,
            // so the selected page is child 1.
            mFirstChildIndex = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
            int last = Math.min(mAdapter.getCount() - 1, mCurrentAdapterIndex + mSideBuffer);
            for (int i = mFirstChildIndex; i <= last; i++) {
                // Passing null as the convert view makes the adapter build a new view for each
                // position on every reset.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                // With preventRequestLayout true, adding a child does not request a layout each
                // time; the single requestLayout after the loop covers them all.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Scrolls by the selected child's index times the width, so only that page is in view.
        scrollTo((mCurrentAdapterIndex - mFirstChildIndex) * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Intercepts a move once it passes the touch slop horizontally, taking the gesture
            // from the children; vertical movement alone is never intercepted.
            return Math.abs(ev.getX() - mDownX) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // Claims the gesture from its start so the matching UP arrives here.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                // Example: at width 800, a drag of more than 200 px to the left (dx < 0) goes to
                // the next page, and to the right goes to the previous one.
                if (Math.abs(dx) > getWidth() / 4f) {
                    setSelection(mCurrentAdapterIndex + (dx < 0 ? 1 : -1));
                } else if (Math.abs(dx) <= mTouchSlop) {
                    performClick();
                }
                return true;
        }
        return true;
    }

    /**
     * Told of each switch to another page.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
