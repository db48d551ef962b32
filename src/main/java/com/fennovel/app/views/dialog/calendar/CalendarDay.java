/*
 * Represents one calendar date for the picker, with a zero-based month as java.util.Calendar uses,
 * plus selection and position flags. Each Calendar-based method builds a fresh Calendar from year,
 * month and day, so calls share no state. The week helpers return lists of new instances, except
 * getTimeInTheWeek, which puts this object itself into its list. getDate gives a one-based "y-m-d"
 * used to match days when toggling; toString gives "y--m--d" with the raw month, which
 * MonthAdapter.calculateIntervalDate parses back.
 */
package com.fennovel.app.views.dialog.calendar;

import com.fennovel.jmsmartutils.system.JMDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarDay {

    private int year;
    private int month;
    private int day;
    /**
     * Set from outside; CalendarDialog reads the first selected day's position to reopen the list
     * at that month.
     */
    private int position;
    private boolean isData;
    private boolean isSel;

    public CalendarDay(int year, int month, int day, boolean isSel) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.isSel = isSel;
    }

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives 0 for Sunday
     * through 6 for Saturday.
     */
    public int getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setData(boolean data) {
        isData = data;
    }

    public boolean isData() {
        return isData;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public boolean isSel() {
        return isSel;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Adds one to the month, so month index 0, day 5 reads "...-1-5". MonthAdapter's multi-select
     * compares days by this string.
     */
    public String getDate() {
        return year + "-" + (month + 1) + "-" + day;
    }

    /**
     * set(year, month, day, h, m) leaves the seconds of the current time in place, hence the
     * separate SECOND reset; the string then reads 00:00:00 of this day.
     */
    public String getStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0);
        calendar.set(Calendar.SECOND, 0);
        Date time = calendar.getTime();
        return JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    /**
     * Same as getStartTime but pinned to 23:59:59 of this day.
     */
    public String getEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 23, 59);
        calendar.set(Calendar.SECOND, 59);
        Date time = calendar.getTime();
        return JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    public long getStartTimeLong() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    public long getEndTimeLong() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 23, 59, 59);
        return calendar.getTimeInMillis();
    }

    /**
     * The seven days before this day, oldest first
     */
    public List<CalendarDay> getLeftTimeInTheWeek() {
        Calendar calendar = Calendar.getInstance();
        List<CalendarDay> calendarDays = new ArrayList<>();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        // Starts one day back, so this day is not included. Example: for day 3, after a 31-day
        // month, the loop collects 2, 1, 31, 30, 29, 28, 27 and the reverse turns that into 27
        // through 2.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        for (int i = 0; i < 7; i++) {
            // 遍历星期
            CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
            calendarDays.add(calendarDay);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        Collections.reverse(calendarDays);
        return calendarDays;
    }

    /**
     * Starts tomorrow and is already ascending, so no reverse is needed.
     */
    public List<CalendarDay> getRightTimeInTheWeek() {
        Calendar calendar = Calendar.getInstance();
        List<CalendarDay> calendarDays = new ArrayList<>();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 7; i++) {
            // 遍历星期
            CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
            calendarDays.add(calendarDay);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendarDays;
    }

    public List<CalendarDay> getBackInTheWeek() {
        Calendar calendar = Calendar.getInstance();
        List<CalendarDay> calendarDays = new ArrayList<>();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        // Starts from this day, giving this day and the six before it. The copy of this day is
        // built first with isSel true and ends up last after the reverse.
        for (int i = 0; i < 7; i++) {
            // 遍历星期day
            CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
            if (i == 0) {
                calendarDay.isSel = true;
            }
            calendarDays.add(calendarDay);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        Collections.reverse(calendarDays);
        return calendarDays;
    }

    public List<CalendarDay> getTimeInTheWeek() {
        Calendar calendar = Calendar.getInstance();
        List<CalendarDay> calendarDays = new ArrayList<>();
        // Builds the Sunday-to-Saturday week that contains this day. The date is reset on every
        // pass because add moves the Calendar. Example: on a Wednesday chooseWeek is 3, so i = 0
        // steps back three days and i = 3 lands on this day.
        for (int i = 0; i < 7; i++) {
            // 遍历星期数据
            calendar.set(Calendar.YEAR, this.year);
            calendar.set(Calendar.MONTH, this.month);
            calendar.set(Calendar.DATE, this.day);

            int chooseWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1; //根据已经选中的日期，从周天数据开始查
            calendar.add(Calendar.DAY_OF_MONTH, i - chooseWeek);
            // This day's own slot holds this very object, so the caller's instance is marked
            // selected.
            if (i == chooseWeek) {
                this.isSel = true;
                calendarDays.add(this);
            } else {
                CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE), false);
                calendarDays.add(calendarDay);
            }
        }
        return calendarDays;
    }

    @Override
    public String toString() {
        // The month is zero-based and the separator is "--". MonthAdapter.calculateIntervalDate
        // splits on exactly this form, so the two must change together.
        return year + "--" + month + "--" + day;
    }

}
