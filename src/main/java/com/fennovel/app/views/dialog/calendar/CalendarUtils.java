package com.fennovel.app.views.dialog.calendar;

import java.util.Calendar;

/**
 * Date arithmetic for the month pages of the calendar dialog.
 */
public class CalendarUtils {

    /**
     * Number of days in a month; month is 0-based as in Calendar.MONTH.
     */
    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the current date and time, so only year and month decide the result:
        // month 1 of 2024 gives 29.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
