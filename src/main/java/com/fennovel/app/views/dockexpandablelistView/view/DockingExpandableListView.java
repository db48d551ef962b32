/*
 * Draws a separate header view over the top of an ExpandableListView for the group whose rows are
 * at the top. On each draw pass, updateDockingHeader asks the adapter for the state of the first
 * visible row, has the listener fill the header, then measures and places it, possibly shifted up.
 * dispatchDraw then paints the header over the list. dispatchTouchEvent reads the same visibility
 * flag and group, so a tap that lands on the header does not reach the rows beneath it.
 */
package com.fennovel.app.views.dockexpandablelistView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fennovel.app.views.dockexpandablelistView.controller.IDockingController;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingHeaderUpdateListener;

/**
 * An ExpandableListView that keeps the header of the group being scrolled through docked at its
 * top. The adapter says, as an IDockingController, whether the header is hidden, docked or being
 * pushed up by the next group; the listener fills the header for the group. A tap on the docked
 * header collapses its group.
 */
public class DockingExpandableListView extends ExpandableListView {
    private View mDockingHeader;
    private IDockingHeaderUpdateListener mListener;
    private boolean mDockingHeaderVisible;
    /**
     * Group the header was last filled for; -1 until the header is first shown.
     */
    private int mDockingHeaderGroup = -1;
    /**
     * Set by a DOWN inside the header and held until UP or CANCEL, so the whole gesture stays with
     * the header.
     */
    private boolean mHeaderTouched;

    public DockingExpandableListView(Context context) {
        super(context);
    }

    public DockingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDockingHeader(View header, IDockingHeaderUpdateListener listener) {
        mDockingHeader = header;
        mListener = listener;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDockingHeader != null) {
            // The header is not a child of the list, so it is measured and placed here by hand.
            measureChild(mDockingHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mDockingHeader != null) {
            mDockingHeader.layout(0, 0, mDockingHeader.getMeasuredWidth(), mDockingHeader.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The list's rows are drawn first so the header lands on top of them.
        super.dispatchDraw(canvas);
        updateDockingHeader();
        if (mDockingHeader != null && mDockingHeaderVisible) {
            drawChild(canvas, mDockingHeader, getDrawingTime());
        }
    }

    private void updateDockingHeader() {
        // Cleared first so any early return below leaves the header undrawn and deaf to touches.
        mDockingHeaderVisible = false;
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (mDockingHeader == null || !(adapter instanceof IDockingController) || getChildCount() == 0) {
            return;
        }
        int firstPosition = getFirstVisiblePosition();
        long packed = getExpandableListPosition(firstPosition);
        // A null type means the top row maps to no group or child, as for a list header or footer
        // view.
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
            return;
        }
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1;
        int state = ((IDockingController) adapter).getDockingState(group, child);
        if (state == IDockingController.DOCKING_HEADER_HIDDEN) {
            return;
        }
        if (mListener != null) {
            mListener.onUpdate(mDockingHeader, group, isGroupExpanded(group));
        }
        // The header is filled anew, so it is measured and laid out again before it is drawn.
        measureChild(mDockingHeader, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        int height = mDockingHeader.getMeasuredHeight();
        int top = 0;
        // While docking, the next row pushes the header up. With a 60 px header and the second
        // row's top at 40 px, top becomes -20 and 20 px of the header are hidden. If the second
        // row starts 60 px down or lower, the header stays at 0.
        if (state == IDockingController.DOCKING_HEADER_DOCKING && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < height) {
                top = nextTop - height;
            }
        }
        mDockingHeader.layout(0, top, mDockingHeader.getMeasuredWidth(), top + height);
        mDockingHeaderGroup = group;
        mDockingHeaderVisible = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDockingHeader != null && mDockingHeaderVisible) {
            boolean inHeader = ev.getY() >= mDockingHeader.getTop() && ev.getY() <= mDockingHeader.getBottom();
            if (ev.getAction() == MotionEvent.ACTION_DOWN && inHeader) {
                mHeaderTouched = true;
                return true;
            }
            // Until the gesture ends, every event is consumed here. Only an UP that is still
            // inside the header collapses the group and scrolls to it, so dragging off the header
            // drops the tap.
            if (mHeaderTouched) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    mHeaderTouched = false;
                    if (inHeader && mDockingHeaderGroup >= 0) {
                        collapseGroup(mDockingHeaderGroup);
                        setSelectedGroup(mDockingHeaderGroup);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    mHeaderTouched = false;
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
