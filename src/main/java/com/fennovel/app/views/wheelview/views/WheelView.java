/*
 * Holds one child view per visible slot, filled by buildItems from the adapter whenever the
 * adapter, slot count, cyclic flag, shadow count or current item changes. A touch drag is summed
 * in dragged, and each full item height of it becomes one setCurrentItem step, which rebuilds the
 * slots and then tells the changing listeners. Scroll listeners hear only of press and release.
 * Nothing is shown until an adapter is set, because buildItems returns early without one.
 */
package com.fennovel.app.views.wheelview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovel.app.views.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows visibleItems items of its adapter with the current one in the middle. Dragging by one
 * item's height moves the current item by one (wrapping round when cyclic); the items within shadowItems of the top
 * and bottom edges are dimmed.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter viewAdapter;
    /**
     * Adapter index shown in the middle slot; setCurrentItem keeps it within 0 to count - 1.
     */
    private int currentItem = 0;
    /**
     * Number of child slots; visibleItems / 2 of them sit above the middle, so 5 gives 2 above and
     * 2 below.
     */
    private int visibleItems = 5;
    private boolean cyclic = false;
    /**
     * Compared with each slot's distance from the nearer edge: 1 dims only the end slots, 1.5 dims
     * two slots at each end.
     */
    private float shadowItems = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Y of the previous touch event; dragged is the distance moved since the last item step.
     */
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

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // All old children are dropped so no view from the previous adapter is handed to the new
        // one as convertView.
        removeAllViews();
        buildItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // Clearing first removes slots beyond a smaller count, since buildItems only adds or
        // replaces up to visibleItems.
        removeAllViews();
        buildItems();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        buildItems();
    }

    public void setShadowItems(float shadowItems) {
        this.shadowItems = shadowItems;
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (cyclic) {
            // The double modulo wraps negative indexes too: -1 with 10 items gives ((-1 % 10) +
            // 10) % 10 = 9.
            index = ((index % count) + count) % count;
        } else {
            // Non-cyclic indexes are clamped: 12 with 10 items becomes 9, -3 becomes 0.
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Listeners hear only of a real change; an index that wraps or clamps back to the current
        // one is silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // The slots are rebuilt before the listeners run, so they see the new items.
            buildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Fills the slots from currentItem - visibleItems / 2 down; slots outside a non-cyclic list stay empty.
     */
    private void buildItems() {
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int half = visibleItems / 2;
        for (int slot = 0; slot < visibleItems; slot++) {
            // With currentItem 0 and 5 slots this gives -2 to 2; in a non-cyclic list -2 and -1
            // get empty placeholders.
            int index = currentItem - half + slot;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View old = slot < getChildCount() ? getChildAt(slot) : null;
            // Only views tagged as adapter items are passed for reuse; untagged placeholders make
            // the adapter inflate a fresh view.
            View item = viewAdapter.getItem(index, old != null && old.getTag() != null ? old : null, this);
            if (item == null) {
                // An empty view keeps the slot filled, so the current item stays in the middle
                // slot.
                item = new View(getContext());
            } else {
                item.setTag(index);
                // Slot distance from the nearer edge: 5 slots give 0, 1, 2, 1, 0.
                int fromEdge = Math.min(slot, visibleItems - 1 - slot);
                item.setAlpha(fromEdge < shadowItems ? 0.4f : 1f);
            }
            // A view the adapter reused stays in place; anything else replaces the old child at
            // the same slot.
            if (item != old) {
                if (old != null) {
                    removeViewAt(slot);
                }
                addView(item, slot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Height of the middle child once laid out, else the view height split over the slots; at
        // least 1, so the step loop below always ends.
        int itemHeight = getChildCount() > 0 && getChildAt(getChildCount() / 2).getHeight() > 0
                ? getChildAt(getChildCount() / 2).getHeight() : Math.max(1, getHeight() / Math.max(1, visibleItems));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                dragged = 0;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                // Consuming the press is what lets the move and release events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Dragging down shows the earlier items.
                while (Math.abs(dragged) >= itemHeight) {
                    // Each full item height moves one item and the remainder is kept: 130px down
                    // with 50px items steps back twice and leaves 30.
                    setCurrentItem(currentItem + (dragged > 0 ? -1 : 1));
                    dragged -= dragged > 0 ? itemHeight : -itemHeight;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover partial drag is dropped on release, so the next drag starts from
                // zero.
                dragged = 0;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
