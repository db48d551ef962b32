package app.calendar.view.model;

import java.util.List;

/**
 * The days of one month in order, and the weekday of its first day (Calendar.SUNDAY = 1 to SATURDAY = 7).
 */
public class MonthData {
    public List<CalendarDate> days;
    /**
     * With Calendar.SUNDAY = 1, a month starting on Tuesday stores 3.
     */
    public int firstDayOfWeek;
}
