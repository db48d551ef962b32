/*
 * Builds and caches a MonthData for each year and month, holding one CalendarDate per day plus the
 * weekday of the 1st. Later calls for the same key return the same MonthData object, so any change
 * to it is seen by every later caller. Months are 1-based here and are converted to Calendar's
 * 0-based months.
 */
package app.calendar.view;

import app.calendar.view.model.CalendarDate;
import app.calendar.view.model.MonthData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MonthDataProvider {

    /**
     * Shared by all callers. The shown code removes entries only when they hold null.
     */
    public static HashMap<String, MonthData> monthCache = new HashMap<String, MonthData>();

    /**
     * 给点一个年月，计算出当前月每一天的数据，此处采用缓存，之前如果持有过该年月，便不会在计算
     */
    public static MonthData getMonthData(int year, int month) {
        // Year and month digits are joined with no separator, e.g. year 2000 and month 3 give
        // "20003".
        String key = "" + year + month;
        if (monthCache.containsKey(key)) {
            MonthData data = monthCache.get(key);
            // A stored null is discarded and the month is rebuilt.
            if (data != null) return data;
            else monthCache.remove(key);
        }
        int firstDayWeek;
        int monthDay;

        List<CalendarDate> days;
        MonthData monthData;
        days = new ArrayList<>();
        monthData = new MonthData();
        // The entry is cached before its fields are filled; days and firstDayOfWeek are set only
        // at the end.
        monthCache.put(key, monthData);

        // 1号
        Calendar calendar = Calendar.getInstance();
        // Because Calendar is lenient, a month of 13 rolls into January of the next year.
        calendar.set(year, month - 1, 1);
        // 1号是周几
        firstDayWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // 获取本月信息
        Calendar currentMonth = Calendar.getInstance();
        currentMonth.set(year, month - 1, 1);
        // Days in the month, e.g. 29 for February of a leap year, which sets the loop length.
        monthDay = currentMonth.getActualMaximum(Calendar.DATE);

        for (int i = 0; i < monthDay; i++) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(year, month - 1, i + 1);
            // Fields are read back from the Calendar, so the dates carry normalized values even
            // when the input month was out of range.
            int year1 = calendar1.get(Calendar.YEAR);
            int month1 = calendar1.get(Calendar.MONTH) + 1;
            int day = calendar1.get(Calendar.DATE);
            CalendarDate date = new CalendarDate(year1, month1, day);

            Calendar calendar_i = Calendar.getInstance();
            calendar_i.set(year1, month1 - 1, day);
            int week = calendar_i.get(Calendar.DAY_OF_WEEK);

            days.add(date);
        }
        monthData.days = days;
        // Calendar's DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so a month starting on
        // Wednesday stores 4.
        monthData.firstDayOfWeek = firstDayWeek;

        return monthData;
    }
}
