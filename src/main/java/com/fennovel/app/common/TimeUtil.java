/*
 * Turns millisecond durations into short localized text, and shifts timestamps between UTC and the
 * device's default time zone by formatting in one zone and reparsing in another. Each conversion
 * builds its own SimpleDateFormat, so calls share no formatter state. Unit labels come from
 * LanguageUtil and are appended straight after the number.
 */
package com.fennovel.app.common;

import android.util.Log;

import com.fennovel.app.views.timeview.CanvasTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * The string is read as a decimal long, so null or non-numeric text throws
     * NumberFormatException from Long.valueOf.
     */
    public static String getTime(String time) {
        return getLong2Time(Long.valueOf(time));
    }


    /**
     * Picks the largest unit the duration reaches, counting 360-day years and 30-day months, and
     * truncates. For example, 5,400,000 ms is at least 3,600,000 but under 86,400,000, so it gives
     * 1 followed by the hour label. Anything under 60,000 ms, negatives included, returns an empty
     * string.
     */
    public static String getLong2Time(long time) {
        String str = "";
        if (time >= 31104000000L) {
            int month = (int) (time / 31104000000L);
            str = month + LanguageUtil.getInstance().getString("command_year");
        } else if (time >= 2592000000L && time < 31104000000L) {
            int month = (int) (time / 2592000000L);
            str = month + LanguageUtil.getInstance().getString("command_month");
        } else if (time >= 86400000L && time < 2592000000L) {
            int day = (int) (time / 86400000L);
            str = day + LanguageUtil.getInstance().getString("command_day");
        } else if (time >= 3600000L && time < 86400000L) {
            int day = (int) (time / 3600000L);
            str = day + LanguageUtil.getInstance().getString("command_hour");
        } else if (time >= 60000L && time < 3600000L) {
            int day = (int) (time / 60000L);
            str = day + LanguageUtil.getInstance().getString("command_minute");
        }
        return str;

    }


    /**
     * Reads the text as local wall-clock time, prints that instant as UTC wall-clock text, then
     * reads that text back as local time, so the result moves back by the zone offset. For
     * example, in GMT+08:00 a local 08-00-00 prints as 00-00-00 in UTC, which reparsed as local
     * gives an instant eight hours earlier.
     */
    public static long localToUTC(String datetime) {
        // Input must use dashes between every field: year, month, day, hour, minute, second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        formatter.setTimeZone(TimeZone.getDefault());
        Date dt = null;
        try {
            dt = formatter.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The shift comes only from changing the zone on the same formatter between steps, so the
        // order local parse, UTC format, local parse must stay.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String newDate = formatter.format(dt.getTime());
        formatter.setTimeZone(TimeZone.getDefault());
        Date dt1 = null;
        try {
            dt1 = formatter.parse(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt1.getTime();
    }

    /**
     * Does the same shift as localToUTC but starts from milliseconds. The first format and parse
     * both use the default zone, so they only round the value down to whole seconds before the
     * shift.
     */
    public static long localLongToUTC(long datetime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String time = formatter.format(new Date(datetime));

        formatter.setTimeZone(TimeZone.getDefault());
        Date dt = null;
        try {
            dt = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String newDate = formatter.format(dt.getTime());
        formatter.setTimeZone(TimeZone.getDefault());
        Date dt1 = null;
        try {
            dt1 = formatter.parse(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt1.getTime();
    }

    /**
     * Does the opposite shift: the instant's local text is reread as UTC and then printed in the
     * default zone, which adds the zone offset. For example, in GMT+08:00 an instant shown locally
     * as 00:00 comes out as 08:00. The final parse and format both use UTC, so the returned text
     * equals newDate.
     */
    public static String utcToLongLocal(long timeutc, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String time = formatter.format(new Date(timeutc));
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dt = null;
        try {
            dt = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter.setTimeZone(TimeZone.getDefault());
        String newDate = formatter.format(dt.getTime());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dt1 = null;
        try {
            dt1 = formatter.parse(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String systemtime = formatter.format(dt1);
        return systemtime;
    }


    /**
     * Follows the same steps as the string variant of utcToLongLocal, then passes both the shifted
     * text and dt1's milliseconds to CanvasTime.
     */
    public static CanvasTime utcToLocal(long timeutc, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String time = formatter.format(new Date(timeutc));
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dt = null;
        try {
            dt = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter.setTimeZone(TimeZone.getDefault());
        String newDate = formatter.format(dt.getTime());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dt1 = null;
        try {
            dt1 = formatter.parse(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String systemtime = formatter.format(dt1);
        return new CanvasTime(systemtime, dt1.getTime());
    }

    /**
     * utc转为本地系统时间
     */
    public static long utcToLongLocal(long timeutc) {
        // Only the first format uses the default zone, and every later step uses UTC, so the
        // second format and parse leave dt unchanged. The result is the input plus the default
        // zone's offset, with milliseconds dropped. For example, in GMT+08:00 an input of 0
        // returns 28,800,000.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(new Date(timeutc));
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dt = null;
        try {
            dt = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String newDate = formatter.format(dt.getTime());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dt1 = null;
        try {
            dt1 = formatter.parse(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("MainActivity", "本地时间：" + formatter.format(dt1));
        return dt1.getTime();
    }
}
