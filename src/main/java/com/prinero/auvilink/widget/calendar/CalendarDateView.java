package com.prinero.auvilink.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.calendar.view.CalendarPageListener;
import app.calendar.view.CalendarPagerAdapter;
import app.calendar.view.CalendarScrollListener;
import app.calendar.view.CalendarSelectListener;
import app.calendar.view.CalendarTopView;
import app.calendar.view.CalendarTopViewChangeListener;

/**
 * Pages through the months of monthList ("yyyy-MM" each), one CalendarView a page, and is as high
 * as the page shown.
 */
public class CalendarDateView extends ViewPager implements CalendarTopView {

    public int calendarMode;
    public List<String> monthList = new ArrayList<>();
    public CalendarTopViewChangeListener layoutChangeListener;
    public CalendarScrollListener onCalendarScrollListener;
    public CalendarSelectListener onCalendarSelectListener;
    public CalendarView.OnItemClickListener onItemClickListener;
    /** Pages taken off the pager, reused for the next pages shown. */
    public final LinkedList<CalendarView> viewCache = new LinkedList<>();
    /** The pages attached now, by position. */
    public final HashMap<Integer, CalendarView> viewMap = new HashMap<>();

    public CalendarDateView(Context context) {
        this(context, null);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both are given this view. The constructor taking only a Context goes through here too.
        setAdapter(new CalendarPagerAdapter(this));
        addOnPageChangeListener(new CalendarPageListener(this));
    }

    /** Part index of a "yyyy-MM" month: 0 the year, 1 the month. */
    public int getDateValue(String month, int index) {
        // Splits on "-" and parses one part: index 0 is the year, 1 the month, and parseInt drops
        // a leading zero, so "07" gives 7. An index above 1 throws ArrayIndexOutOfBoundsException,
        // and a part that is not a number throws NumberFormatException.
        return Integer.parseInt(month.split("-")[index]);
    }

    @Override
    public void setCalendarTopViewChangeListener(CalendarTopViewChangeListener calendarTopViewChangeListener) {
        this.layoutChangeListener = calendarTopViewChangeListener;
    }

    @Override
    public int getItemHeight() {
        // Height of the first cell of the page shown. It is 0 while that page is not in viewMap or
        // has no children yet.
        CalendarView page = viewMap.get(getCurrentItem());
        return page == null || page.getChildCount() == 0 ? 0 : page.getChildAt(0).getHeight();
    }

    /** The page shown and the day cell checked on it (-1 when none). */
    @Override
    public int[] getCurrentSelectPosition() {
        CalendarView page = viewMap.get(getCurrentItem());
        return new int[]{getCurrentItem(), page == null ? -1 : page.getCheckedItemPosition()};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CalendarView page = viewMap.get(getCurrentItem());
        // Only a height that is not fixed is replaced. Integer.MAX_VALUE >> 2 is the largest size
        // a MeasureSpec can hold, because the top two bits carry the mode. Before the current page
        // is in viewMap, the spec passes through unchanged.
        if (page != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A grid measured AT_MOST lays out all its rows (UNSPECIFIED gives one row).
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            // An exact height, so the pager is as high as the page shown.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
