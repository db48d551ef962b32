/*
 * Relayouts the calendar whenever the ViewPager settles on a new month page. It reaches the layout
 * through the owning CalendarDateView's layoutChangeListener field.
 */
package app.calendar.view;

import androidx.viewpager.widget.ViewPager;

import com.prinero.auvilink.widget.calendar.CalendarDateView;
import com.prinero.auvilink.widget.calendar.CalendarLayout;

public class CalendarPageListener extends  ViewPager.SimpleOnPageChangeListener{
    public final CalendarDateView calendarView;

    public CalendarPageListener( CalendarDateView calendarDateView){
        this.calendarView=calendarDateView;
    }

    /**
     * The cast assumes layoutChangeListener is a CalendarLayout.LayoutChangeListener. Any other
     * type throws ClassCastException on every page change.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        ((CalendarLayout.LayoutChangeListener) calendarView.layoutChangeListener).calendarLayout.requestLayout();
        CalendarScrollListener _mOnCalendarScrollListener = calendarView.onCalendarScrollListener;
    }
}
