/*
 * Static helpers that convert between epoch timestamps, Date objects and formatted strings. Each
 * call builds a new SimpleDateFormat in the default locale and time zone, except the duration
 * formatter, which fixes GMT. Parse failures are swallowed: depending on the method they become an
 * empty string, null or the current time.
 */
package com.fennovel.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateToStringUtils {
    /**
     * 将时间戳转为时间字符串
     * <p>
     * 格式为空时默认yyyy-MM-dd HH:mm:ss
     *
     * @param timeMillis 毫秒时间戳
     * @return 时间字符串
     */
    public static String timeStamp2Date(long timeMillis, String format) {
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(new Date(timeMillis));
    }

    /**
     * 将时间 字符串转为 时间戳
     *
     * @param user_time
     * @param format
     * @return
     */
    public static String date2TimeStamp(String user_time, String format) {
        try {
            SimpleDateFormat ms = new SimpleDateFormat(format);
            // Returns whole seconds, not milliseconds, as a string; any failure, including an
            // unparseable value, yields "".
            long l = ms.parse(user_time).getTime() / 1000;
            String str = String.valueOf(l);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前时间戳
     *
     * @return 时间戳
     */
    public static String timeStamp() {
        long time = System.currentTimeMillis() / 1000;
        return String.valueOf(time);
    }

    public static String longToHourMinAndSecondStr(long second) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Treats the count as a duration: with GMT+0 the epoch offset reads as a clock, so 3725
        // gives "01:02:05"; HH wraps at 24 hours, so 90000 gives "01:00:00".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date date = new Date(second * 1000);
        return simpleDateFormat.format(date);
    }


    public static String strToHourAndMinStr1(String strTime) {
        return dateStr1ToDateStr2(strTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
    }

    public static String dateStr1ToDateStr2(String strTime, String currentFormat, String targetFormat) {
        Date date = dateStr2Date(strTime, currentFormat);
        // An unparseable input gives "" rather than a reformatted value.
        if (date == null) {
            return "";
        }
        return date2Str(date, targetFormat);
    }

    /**
     * 根据时间格式 把时间字符串转换为date
     *
     * @param srcFormat
     * @param srcDateStr
     * @return
     */
    public static Date dateStr2Date(String srcDateStr, String srcFormat) {
        try {
            //1 根据时间格式
            SimpleDateFormat sdf = new SimpleDateFormat(srcFormat);
            Date date = sdf.parse(srcDateStr);
            return date;
        } catch (ParseException e) {
            // Only ParseException is caught here; callers receive null and must check for it.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 指定格式 时间转String
     *
     * @param creatTime
     * @param formateTyle
     * @return
     */
    public static String longToDateFormat(long creatTime, String formateTyle) {
        // creatTime is in milliseconds, unlike the seconds used by date2TimeStamp and timeStamp.
        long time = creatTime;
        Date date = new Date(time);
        SimpleDateFormat sfs = new SimpleDateFormat(formateTyle);
        return sfs.format(date);
    }

    /**
     * 根据时间格式 把date 转换为时间字符串
     *
     * @param srcDate
     * @param srcFormat
     * @return
     */
    public static String date2Str(Date srcDate, String srcFormat) {
        //1 根据时间格式
        SimpleDateFormat sdf = new SimpleDateFormat(srcFormat);
        String strTime = sdf.format(srcDate);
        return strTime;
    }


    /**
     * 日期字符串 转换为毫秒时间戳返回
     *
     * @param dateString 格式"yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static long dateStr2Long(String dateString) {
        Date date = dateStr2Date(dateString, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            // Falls back to the current time on unparseable input, so callers cannot tell a bad
            // string from "now".
            return System.currentTimeMillis();
        }
        return date.getTime();
    }

    public static long dateStr2LongNos(String dateString) {
        Date date = dateStr2Date(dateString, "yyyy-MM-dd HH:mm");
        if (date == null) {
            return System.currentTimeMillis();
        }
        return date.getTime();
    }

    public static String dateStr2StrHMS(String dateString) {
        if (dateString == null || "".equals(dateString.trim())) {
            return "";
        }
        return dateStr1ToDateStr2(dateString, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");
    }

    public static String dateStr2StrYMD(String dateString) {
        if (dateString == null || "".equals(dateString.trim())) {
            return "";
        }
        // Parsing and formatting with the same pattern normalizes the string: parse reads only the
        // leading date, so "2024-3-5 10:00:00" becomes "2024-03-05".
        return dateStr1ToDateStr2(dateString, "yyyy-MM-dd", "yyyy-MM-dd");
    }

    public static long dateString2Long(String dateString) {
        // Expects hyphens between every field, as in "2024-03-05-10-30-00", and falls back to the
        // current time like the methods above.
        Date date = dateStr2Date(dateString, "yyyy-MM-dd-HH-mm-ss");
        if (date == null) {
            return System.currentTimeMillis();
        }
        return date.getTime();
    }
}
