package com.prinero.auvilink.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.calendar.view.CalendarTopView;
import app.calendar.view.CalendarTopViewChangeListener;

/**
 * Holds a calendar (its first child, a CalendarTopView) and the content shown under it (its second
 * child). The content is placed below the calendar's current height, so it moves when the calendar
 * asks for a new layout (e.g. a month with more week rows).
 */
public class CalendarLayout extends FrameLayout {

    /** Given to the calendar so it can reach this layout. */
    public static class LayoutChangeListener implements CalendarTopViewChangeListener {
        /**
         * The layout this listener was made for; onFinishInflate passes its own layout.
         */
        public final CalendarLayout calendarLayout;

        public LayoutChangeListener(CalendarLayout calendarLayout) {
            this.calendarLayout = calendarLayout;
        }
    }

    public CalendarLayout(Context context) {
        super(context);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation is done. A first child that is not a CalendarTopView
        // gets no listener.
        if (getChildCount() > 0 && getChildAt(0) instanceof CalendarTopView) {
            ((CalendarTopView) getChildAt(0)).setCalendarTopViewChangeListener(new LayoutChangeListener(this));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout first places every child, so the content starts at the top and is moved
        // below.
        super.onLayout(changed, left, top, right, bottom);
        // With a single child, only the calendar is laid out and nothing is moved.
        if (getChildCount() > 1) {
            View topView = getChildAt(0);
            View content = getChildAt(1);
            // Follows the calendar's bottom as just laid out, so a taller month pushes the content
            // down. The content keeps its left, right and measured height, and is not measured
            // again here.
            int contentTop = topView.getBottom();
            content.layout(content.getLeft(), contentTop, content.getRight(), contentTop + content.getMeasuredHeight());
        }
    }
}
