/*
 * Supplies the list and the two scroll-position checks that PullToRefreshBase uses to decide
 * whether a drag becomes a pull.
 */
package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.app.views.dockexpandablelistView.view.DockingExpandableListView;

/**
 * A DockingExpandableListView that refreshes on a pull from its top and loads more on a pull from
 * its bottom, as its mode allows.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<DockingExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DockingExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs go to the wrapper only; the inner list is built with defaults.
        DockingExpandableListView listView = new DockingExpandableListView(context);
        listView.setId(View.generateViewId());
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        DockingExpandableListView list = getRefreshableView();
        // Ready when the list has no rows on screen, or its first row sits fully below the top
        // padding.
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        DockingExpandableListView list = getRefreshableView();
        int count = list.getCount();
        // Ready when there are no rows, or the last position is visible and its bottom ends above
        // the bottom padding.
        return count == 0 || (list.getLastVisiblePosition() >= count - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
