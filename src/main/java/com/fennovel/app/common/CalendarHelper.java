/*
 * Date helpers built on Calendar and SimpleDateFormat in the default time zone and locale. They
 * get the current year, month and day, the number of days in a month, the weekday, formatted
 * current time, dates in the previous week, and English month names. Every method writes its
 * Calendar, Date and formatter into shared static fields, so calls from different threads can
 * overwrite each other's intermediate values. The getInstance singleton holds no state of its own.
 */
package com.fennovel.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class CalendarHelper {
    public static String CURRENTDATEFORMATER = "yyyy年MM月dd日 HH:mm:ss";
    public static String DATEFORMATER = "yyyy-MM-dd";
    public static String MONTHFORMATER = "yyyy-MM";
    public static final String CURRENTTIMEFORMAT="yyyy-MM-dd";

    // These are scratch fields shared by all methods. If parsing fails, date keeps whatever an
    // earlier call left there. When no earlier call set it, it is null, and the following setTime
    // throws NullPointerException.
    private static Calendar calendar;
    private static Date date;
    private static SimpleDateFormat dateFormat;

    private static CalendarHelper calendarHelper = null;

    private CalendarHelper() {
    }

    // Creates the single instance lazily and checks again inside the lock, so two threads that
    // race past the first check still create only one instance.
    public static CalendarHelper getInstance() {
        if (calendarHelper == null) {
            synchronized (CalendarHelper.class) {
                if (calendarHelper == null) {
                    calendarHelper = new CalendarHelper();
                }
            }
        }
        return calendarHelper;
    }

    public static int getCurrentYear() {
        calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 根据年和月得到有多少天
     */
    public static int getDaysofMonth(int year, int month) {
        calendar = Calendar.getInstance();
        // Parses "year-month" as the first day of that month, and getActualMaximum then gives its
        // length; for month 2 of a leap year it returns 29.
        dateFormat = new SimpleDateFormat(MONTHFORMATER);
        try {
            date = dateFormat.parse(year + "-" + month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        return calendar.getActualMaximum(Calendar.DATE);

    }

    /**
     * 根据年月日得到对应星期几
     */
    public static int getDayofWeek(int year, int month, int day) {
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat(DATEFORMATER);
        try {
            // A parse failure is ignored here, so the stale or null date described on the shared
            // fields is what setTime receives.
            date = dateFormat.parse(year + "-" + month + "-" + day);
        } catch (ParseException e) {
        }
        calendar.setTime(date);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives Sunday 0
        // through Saturday 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;

    }


    /**
     * 得到现在时间
     */
    public static String getCurrentDate() {
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat(CURRENTDATEFORMATER);
        date = calendar.getTime();
        return dateFormat.format(date);
    }
    // The caller supplies the pattern, and an invalid pattern makes the SimpleDateFormat
    // constructor throw IllegalArgumentException.
    public static String getCurrentDate(String currentdateformater) {
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat(currentdateformater);
        date = calendar.getTime();
        return dateFormat.format(date);
    }

    /**
     * 将日期字符串按 yyyy-M-d 重新格式化
     */
    public static String getDateString(String strdate) {
        calendar = Calendar.getInstance();
        // The same pattern is used for parsing and formatting, so leading zeros are dropped: a
        // month written 03 comes back as 3. Parsing stops after the day and ignores anything that
        // follows, such as a time. Unparseable input is returned unchanged.
        dateFormat = new SimpleDateFormat("yyyy-M-d");
        try {
            date = dateFormat.parse(strdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return strdate;
        }
        return dateFormat.format(date);
    }


    // java 获取当前时间的上一周时间
    public static String getLastweekDay(int week) {
        // With Monday counted as 1 through Sunday as 7, week 0 goes back dayofweek days, which
        // lands on the Sunday before this week's Monday. Week w from 1 to 6 goes back dayofweek +
        // 7 - w days, landing on that weekday of the previous week. For example, on a Wednesday
        // (3) with week 1, it goes back 9 days to the previous Monday. The current time of day is
        // kept, but only the date is formatted.
        if (week > 6 || week < 0) {
            throw new IllegalArgumentException("参数必须是0~6之间");
        }
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Moves Sunday from 0 to 7 so the week counts Monday first and Sunday always counts as the
        // week's last day.
        if (dayofweek == 0) {
            dayofweek = 7;
        }

        long l = System.currentTimeMillis();
        if (week == 0) {
            date = new Date(l - dayofweek * 24 * 3600 * 1000);
            return dateFormat.format(date);
        } else {
            date = new Date(l - dayofweek * 24 * 3600 * 1000
                    - (604800000 - week * 24 * 3600 * 1000));
            return dateFormat.format(date);
        }

    }

    // Only the exact strings "1" to "12" match, so "01" or "13" returns null. A null time throws
    // NullPointerException, because switching on a String calls its hashCode. isFull picks the
    // full English name over the three-letter form.
    public static String matchingEng(boolean isFull, String time) {
        if (isFull) {//常用月份缩写，将月份英文命名分别为：January（一月）、February（二月）、March（三月）、April（四月）、May（五月）、June（六月）、July（七月）、August（八月）、September（九月）、October（十月）、November（十一月）、December（十二月）
            switch (time) {
                case "1":
                    return "January";
                case "2":
                    return "February";
                case "3":
                    return "March";
                case "4":
                    return "April";
                case "5":
                    return "May";
                case "6":
                    return "June";
                case "7":
                    return "July";
                case "8":
                    return "August";
                case "9":
                    return "September";
                case "10":
                    return "October";
                case "11":
                    return "November";
                case "12":
                    return "December";
            }
        } else {//每个单词的缩写就是该月份英文单词的头三个字母，将十二个月份分别缩写为1月(Jan.)、2月(Feb.)、3月(Mar.)、4月(Apr.)、5月(May.)、6月(Jun.)、7月(Jul.)、8月(Aug.)、9月(Sep.)、10月(Oct.)、11月(Nov.)、12月(Dec.)。
            switch (time) {
                case "1":
                    return "Jan";
                case "2":
                    return "Feb";
                case "3":
                    return "Mar";
                case "4":
                    return "Apr";
                case "5":
                    return "May";
                case "6":
                    return "Jun";
                case "7":
                    return "Jul";
                case "8":
                    return "Aug";
                case "9":
                    return "Sep";
                case "10":
                    return "Oct";
                case "11":
                    return "Nov";
                case "12":
                    return "Dec";
            }
        }
        return null;

    }
}
