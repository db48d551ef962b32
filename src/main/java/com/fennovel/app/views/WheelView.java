/*
 * Shows 2*offset+1 text rows centred on the selected item and moves the selection by whole rows as
 * the finger drags. setItems and setOffset rebuild the rows through refreshItems. Touch moves go
 * through setSelection, which clamps the index and redraws and calls the listener only when the
 * index changes.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker over a list of texts: the selected item sits in the middle with offset items
 * above and below it. Dragging by one item's height selects the next or previous item and tells
 * the listener; setting the items selects the first one without telling it.
 */
public class WheelView extends LinearLayout {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Held as passed in, not copied, so later edits to the caller's list show at the next refresh.
     */
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 0;
    private OnWheelViewListener onWheelViewListener;
    private float lastTouchY;
    private float dragged;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        refreshItems();
    }

    public void setItems(List<String> list) {
        items = list == null ? new ArrayList<String>() : list;
        selectedIndex = 0;
        refreshItems();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Clamps to the list, e.g. 7 on five items becomes 4. If that item is already selected nothing
     * is redrawn or reported, so dragging past either end is silent.
     */
    private void setSelection(int index) {
        if (items.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(index, items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshItems();
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    }

    /** One row per slot, offset rows each side of the selected one; slots beyond the list stay blank. */
    private void refreshItems() {
        // Children are trimmed or added to match the slot count. With offset 1 and selectedIndex 0
        // the slots map to indices -1, 0 and 1, so the top row is blank.
        int slots = offset * 2 + 1;
        while (getChildCount() > slots) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < slots) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        for (int slot = 0; slot < slots; slot++) {
            int index = selectedIndex - offset + slot;
            TextView tv = (TextView) getChildAt(slot);
            tv.setText(index >= 0 && index < items.size() ? items.get(index) : "");
            tv.setAlpha(slot == offset ? 1f : 0.4f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Row height comes from the first row once it is laid out. Before that the view height is
        // split over the slots, with a floor of 1 so the drag loop below ends.
        int itemHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0
                ? getChildAt(0).getHeight() : Math.max(1, getHeight() / (offset * 2 + 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Dragging down shows the earlier items.
                while (Math.abs(dragged) >= itemHeight) {
                    setSelection(selectedIndex + (dragged > 0 ? -1 : 1));
                    // Each step takes one row height off but keeps the rest: a 250 px drag with
                    // 100 px rows steps back two items and carries 50 px into the next move.
                    dragged -= dragged > 0 ? itemHeight : -itemHeight;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
