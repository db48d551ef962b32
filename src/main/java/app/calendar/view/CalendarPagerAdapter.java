/*
 * Supplies a ViewPager with one CalendarView page per entry in the owning CalendarDateView's
 * monthList, and shares state with that owner. Destroyed pages go into the owner's viewCache for
 * reuse, and attached pages are tracked in viewMap by position. Each page object is the view
 * itself, filled with month data from MonthDataProvider.
 */
package app.calendar.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prinero.auvilink.widget.calendar.CalendarDateView;
import com.prinero.auvilink.widget.calendar.CalendarView;

import java.util.List;

public class CalendarPagerAdapter extends PagerAdapter {

    public final CalendarDateView calendarView;

    public CalendarPagerAdapter(CalendarDateView calendarView) {
        super();
        this.calendarView = calendarView;
    }

    @Override
    public int getCount() {
        List<String> monthList = calendarView.monthList;
        // A null month list reports zero pages instead of failing.
        return monthList == null ? 0 : monthList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the CalendarView it added, not
        // a separate key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The removed view is kept for reuse rather than discarded, and its position entry is
        // dropped, so viewMap only holds attached pages.
        calendarView.viewCache.addLast((CalendarView) object);
        calendarView.viewMap.remove(Integer.valueOf(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalendarView calendar;
        if (!calendarView.viewCache.isEmpty()) {
            // Cached views are reused in FIFO order; their listener is reset and adapter cleared
            // below before new month data is set.
            calendar = calendarView.viewCache.removeFirst();
        } else {
            // A new view is built only when the cache is empty, using the owner's calendarMode.
            calendar = new CalendarView(container.getContext(), calendarView.calendarMode);
        }
        CalendarView.OnItemClickListener _mOnItemClickListener = calendarView.onItemClickListener;
        calendar.setOnItemClickListener(_mOnItemClickListener);
        CalendarSelectListener _mOnCalendarSelectListener = calendarView.onCalendarSelectListener;
        calendar.setAdapter(null);
        // The two getDateValue results from this page's month string go in as year and month. The
        // flag is true only for the last page, e.g. position 11 of 12 months.
        calendar.setData(MonthDataProvider.getMonthData(calendarView.getDateValue(calendarView.monthList.get(position), 0), calendarView.getDateValue(calendarView.monthList.get(position), 1)), position == calendarView.monthList.size() - 1);
        container.addView(calendar);
        // Keyed by position so the owner can find the live view; destroyItem removes the same key.
        calendarView.viewMap.put(position, calendar);
        return calendar;
    }
}
