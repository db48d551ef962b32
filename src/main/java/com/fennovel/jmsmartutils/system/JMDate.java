/*
 * Converts between Date, epoch milliseconds and formatted strings, shifts times into UTC or
 * another zone, and answers calendar questions such as whether a moment is today or how many days
 * a month has. Formatters come from a per-thread cache keyed by pattern, so each thread reuses its
 * own SimpleDateFormat. Callers that pass their own DateFormat get its time zone changed as a side
 * effect. The Date-returning UTC and zone methods format in the target zone and reparse in the
 * default zone, so the result holds that zone's wall-clock reading rather than the same instant.
 * Parse failures print a stack trace and yield null or -1 instead of throwing.
 */
package com.fennovel.jmsmartutils.system;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * <pre>
 *     desc   : 时间相关工具类
 * </pre>
 */
public class JMDate {

    /**
     * Each thread gets its own map, so a SimpleDateFormat, which is not thread-safe, is only used
     * by the thread that created it; entries are never removed, so each distinct pattern stays
     * cached for the thread's life.
     */
    private static final ThreadLocal<Map<String, SimpleDateFormat>>SDF_THREAD_LOCAL=new ThreadLocal<Map<String, SimpleDateFormat>>(){
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
    };
    /**该方法放私有,不要暴露*/
    private static SimpleDateFormat getDefaultFormat(){
        return JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    /**安全的同时又能提高SimpleDateFormat效率的方法(工具) */
    public static SimpleDateFormat getSafeDateFormat(String pattern){
        // Cache lookup: the first call with a pattern on a thread builds the formatter, and later
        // calls with that pattern on that thread return the same instance.
        Map<String,SimpleDateFormat> sdfMap = SDF_THREAD_LOCAL.get();
        SimpleDateFormat simpleDateFormat = sdfMap.get(pattern);
        if(simpleDateFormat == null){
            simpleDateFormat = new SimpleDateFormat(pattern);
            sdfMap.put(pattern,simpleDateFormat);
        }
        // Other methods here set a fetched formatter to UTC or another zone and may leave it that
        // way, so every fetch resets it to the default zone before handing it out.
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat;
    }

    /**
     * 获取 格式为'yyyy-MM-dd HH:mm:ss'的utc Date
     * @param defaultTime  默认时间
     * @return Date
     */
    public static Date getTimeForUTC(Date defaultTime){
        return getTimeForUTC(defaultTime,getDefaultFormat());
    }

    /**
     * 获取 指定格式的utc Date
     * @param defaultTime 默认时间
     * @param myformat 默认时间格式
     * @return Date
     */
    public static Date getTimeForUTC(Date defaultTime,String myformat){
        return getTimeForUTC(defaultTime,getSafeDateFormat(myformat));
    }

    /**
     * 根据时间戳，获取 格式为'yyyy-MM-dd HH:mm:ss'的utc Date
     * @param defaultTime 默认时间戳
     * @return Date
     */
    public static Date getTimeForUTC(long defaultTime){
        return getTimeForUTC(millis2Date(defaultTime));
    }

    /**
     * 获取 格式为'yyyy-MM-dd HH:mm:ss'的utc Date
     * @param datetime  datetime to be converted
     * @return Date
     */
    public static Date getTimeForUTC(String datetime){
        return getTimeForUTC(datetime,getDefaultFormat());
    }

    /**
     * 获取 指定格式化内容的utc Date
     * @param datetime 时间
     * @param instance dateFormat
     * @return Date
     */
    public static Date getTimeForUTC(String datetime,DateFormat instance){
        return getTimeForUTC( string2Millis( datetime, instance ) );
    }

    /**
     * 获取 指定格式的utc Date
     * @param defaultTime 默认时间
     * @param instance dateFormat
     * @return Date
     */
    public static Date getTimeForUTC(Date defaultTime,DateFormat instance){
        return getTimeForZone(defaultTime,instance,TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * 获取 指定Timezone的Date
     * @param defaultTime 默认时间
     * @param instance dateFormat
     * @param curZone TimeZone
     * @return Date
     */
    public static Date getTimeForZone(Date defaultTime,DateFormat instance,TimeZone curZone){
        // Example with a default zone of GMT+08:00: the local time 2020-01-01 08:00:00 formats in
        // UTC as "2020-01-01 00:00:00". Parsing that string back in GMT+08:00 yields a Date eight
        // hours earlier than the input. If the reparse fails, the result is null.
        instance.setTimeZone(curZone);
        String zoned = instance.format(defaultTime);
        // Read back in the default zone, so the Date shows the zone's wall-clock time.
        instance.setTimeZone(TimeZone.getDefault());
        return  string2Date(zoned,instance);
    }

    /**
     * 根据时间戳，获取 指定时区为UTC，格式为'yyyy-MM-dd HH:mm:ss'的日期字符串
     * @param defaultTime 默认时间戳
     * @return String
     */
    public static String getTimeStrForUTC(long defaultTime){
        return getTimeStrForUTC( millis2Date( defaultTime) );
    }

    public static String getTimeStrForUTC(Date defaultTime){
        return getTimeStrForUTC(defaultTime,getDefaultFormat());
    }

    /**
     * 指定时区为UTC，指定格式的日期字符串
     * @param defaultTime 默认时间
     * @param instance dateFormat
     * @return String
     */
    public static String getTimeStrForUTC(Date defaultTime,DateFormat instance){
        return getTimeStrForZone(defaultTime,instance,TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * 获取 指定Timezone由指定Date拼接格式转换所得的日期字符串
     * @param defaultTime 默认时间
     * @param instance dateFormat
     * @param curZone TimeZone
     * @return String
     */
    public static String getTimeStrForZone(Date defaultTime,DateFormat instance,TimeZone curZone){
        // The zone stays set on the formatter after this call, so a caller-supplied DateFormat
        // keeps curZone, while a cached one is reset on its next fetch.
        instance.setTimeZone(curZone);
        return  instance.format(defaultTime);
    }

    /**
     * 将utc时间转换为本地时间
     * @param sdf dateFormat
     * @param gpsdate gpsDate
     * @return String
     */
    public static String getLocalTime(Date gpsdate,DateFormat sdf){
        return getTimeStrForZone(gpsdate,sdf,TimeZone.getDefault());
    }

    public static String getLocalTime(Date gpsdate, String dateFormat){
        return getTimeStrForZone(gpsdate,getSafeDateFormat(dateFormat),TimeZone.getDefault());
    }

    public static String getLocalTime(Date gpsdate){
        return getLocalTime(gpsdate,getDefaultFormat());
    }

    /**
     * @param SDF dateFormat
     * @return Date
     */
    public static Date getLocalDate(DateFormat SDF) {
        SDF.setTimeZone( TimeZone.getDefault() );
        // Formatting and reparsing drops whatever the pattern omits, so "yyyy-MM-dd" yields
        // today's local midnight.
        return string2Date(SDF.format(new Date()),SDF);
    }

    public static Date getLocalDate(String dateFormat) {
        return getLocalDate(getSafeDateFormat(dateFormat));
    }

    public static Date getLocalDate() {
        return getLocalDate(getDefaultFormat());
    }

    public static String getLocalDateToString(){
        return getLocalDateToString(getDefaultFormat());
    }

    public static String getLocalDateToString(DateFormat SDF) {
        SDF.setTimeZone( TimeZone.getDefault() );
        return SDF.format(new Date());
    }

    public static String getLocalDateToString(String myformat) {
        return getLocalDateToString(getSafeDateFormat(myformat));
    }

    public static boolean isToday(String datetime) {
        return isToday( string2Millis( datetime, getDefaultFormat() ) );
    }

    public static boolean isToday(String datetime,DateFormat instance) {
        return isToday(string2Millis( datetime, instance ) );
    }

    public static boolean isToday(Date date) {
        return isToday( date2Millis( date ) );
    }

    public static boolean isToday(long defaultTime) {
        // The test uses the half-open range from local midnight to 86400000 ms later. A string
        // that fails to parse becomes -1, which falls before today's midnight, so it returns
        // false.
        long wee = getWeeOfToday();
        return defaultTime >= wee && defaultTime < wee + 86400000L;
    }

    public static boolean isLeapYear(String datetime) {
        return isLeapYear( string2Date( datetime, getDefaultFormat() ) );
    }

    public static boolean isLeapYear(String datetime,DateFormat instance) {
        return isLeapYear(string2Date( datetime, instance ) );
    }

    public static boolean isLeapYear(Date date) {
        // The year is read in the default zone and calendar.
        Calendar c = Calendar.getInstance();
        c.setTime( date );
        return isLeapYear(c.get( Calendar.YEAR ) );
    }

    public static boolean isLeapYear(int defaultTime) {
        // && binds tighter than ||, giving the Gregorian rule: 2024 is true, 1900 is false because
        // it is divisible by 100, and 2000 is true because it is divisible by 400.
        return defaultTime % 4 == 0 && defaultTime % 100 != 0 || defaultTime % 400 == 0;
    }

    public static long string2Millis(String datetime,DateFormat instance) {
        try {
            // On ParseException the method returns -1. That value is also a real instant, one
            // millisecond before the epoch.
            return date2Millis( Objects.requireNonNull( instance.parse( datetime ) ) );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getDayZeroHourOfDate(Date instance){
        // The Date is first rendered as a default-zone calendar day, so its time of day is
        // discarded before the string overload runs.
        return getDayZeroHourOfDate(getLocalTime(instance,"yyyy-MM-dd"));
    }

    public static String getDayZeroHourOfDate(long instance){
        return getDayZeroHourOfDate(millis2Date(instance));
    }

    public static String getDayZeroHourOfDate(String instance){
        // Parsing then reformatting normalises the date part. DateFormat.parse(String) ignores
        // trailing text, so "2024-03-05 17:20:00" becomes "2024-03-05 00:00:00".
        return getSafeDateFormat("yyyy-MM-dd").format(string2Date(instance,getSafeDateFormat("yyyy-MM-dd"))) + " 00:00:00";
    }

    /**
     * 获取当前月份多少天
     * @return daysAMonth
     */
    public static int getNumberOfDaysInMonth(){
        // Uses the current moment in the default zone and calendar.
        Calendar instance=Calendar.getInstance();
        return getDaysByYearMonth(instance);
    }

    /**
     * 获取指定日期所在月份的天数
     * @param instance Date
     * @return int
     */
    public static int getDaysByYearMonth(Date instance) {
        Calendar c = Calendar.getInstance();
        c.setTime( instance );
        return getDaysByYearMonth(c);
    }

    /**
     * 获取指定日历所在月份的天数
     * @param c calendar
     * @return int
     */
    public static int getDaysByYearMonth(Calendar c) {
        // Going to day 1 and rolling back one day wraps within the month without changing the
        // month, landing on its last day. For February 2024 that gives 29. The Calendar passed in
        // is left set to that last day.
        c.set( Calendar.DATE, 1 );
        c.roll( Calendar.DATE, -1 );
        return c.get( Calendar.DATE );
    }

    /**
     * 字符串按指定格式转date，解析失败返回null
     */
    public static Date string2Date(String datetime,DateFormat instance) {
        try {
            return instance.parse( datetime );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * date 转毫秒
     */
    public static long date2Millis(Date date ) {
        // date must not be null, since getTime is called on it directly.
        return date.getTime();
    }
    /**
     * 毫秒转date
     */
    public static Date millis2Date(long millis) {
        return new Date( millis );
    }

    private static long getWeeOfToday() {
        // This gives the start of the current day in the default zone. Calendar recomputes only on
        // getTimeInMillis, so the order of these set calls does not matter.
        Calendar cal = Calendar.getInstance();
        cal.set( Calendar.HOUR_OF_DAY, 0 );
        cal.set( Calendar.SECOND, 0 );
        cal.set( Calendar.MINUTE, 0 );
        cal.set( Calendar.MILLISECOND, 0 );
        return cal.getTimeInMillis();
    }
}
