/*
 * Wraps a ListView for PullToRefreshBase. It gives the two edge checks, an optional load-more when
 * the end scrolls into view, and pass-through setters for the inner list.
 */
package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes on a pull from its top and loads more on a pull from its bottom (or,
 * with auto pull-up loading, as soon as its last row shows).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    /**
     * When true, scrolling the last row into view starts a load-more without a pull.
     */
    private boolean mAutoPullUpLoading;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(View.generateViewId());
        // An empty, unselectable header row takes position 0. Positions seen by the click listener
        // and by setSelection count it, so the first adapter item is position 1.
        listView.addHeaderView(new View(context), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // onScroll fires many times while the last row is in view. startRefresh returns at
                // once while a refresh runs, so only the first call loads.
                if (mAutoPullUpLoading && total > 0 && first + visible >= total && getMode().permitsPullFromEnd()) {
                    startRefresh(false);
                }
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // Ready when no rows are on screen, or the first row is fully below the top padding.
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        return count == 0 || (list.getLastVisiblePosition() >= count - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    public void setAutoPullUpLoading(boolean autoPullUpLoading) {
        mAutoPullUpLoading = autoPullUpLoading;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }
}
