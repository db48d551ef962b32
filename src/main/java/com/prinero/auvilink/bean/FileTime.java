/*
 * Calendar time of a recorded file, from year down to millisecond, plus a seconds-of-day total. It
 * is filled from a seven-int array, field by field, by copying another FileTime or from the
 * current clock, and getTimeLong turns it into epoch milliseconds, which FileItem subtracts to get
 * a duration.
 */
package com.prinero.auvilink.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileTime {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;
    /**
     * Set only by the array constructor: 01:02:03 gives 3600 + 120 + 3 = 3723. setTime and the
     * single-field setters leave it unchanged.
     */
    public int totalSecond;

    public FileTime() {
    }

    /**
     * From the seven fields HL2Time fills (year to millisecond); totalSecond is the second of the day.
     */
    public FileTime(int[] time) {
        // The array needs at least seven entries, or this throws ArrayIndexOutOfBoundsException.
        this.year = time[0];
        this.month = time[1];
        this.day = time[2];
        this.hour = time[3];
        this.minute = time[4];
        this.second = time[5];
        this.millisecond = time[6];
        this.totalSecond = hour * 3600 + minute * 60 + second;
    }

    public int getYear() {
        return year;
    }
    public int getMonth() {
        return month;
    }
    public int getDay() {
        return day;
    }
    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getMillisecond() {
        return millisecond;
    }

    /**
     * time must be non-null.
     */
    public void setTime(FileTime time) {
        this.year = time.year;
        this.month = time.month;
        this.day = time.day;
        this.hour = time.hour;
        this.minute = time.minute;
        this.second = time.second;
        this.millisecond = time.millisecond;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setMillisecond(int millisecond) {
        this.millisecond = millisecond;
    }

    @Override
    public String toString() {
        // Date parts are unpadded and time parts padded to two digits, so month 5 prints as 5 and
        // hour 8 as 08.
        return year+"-"+month+"-"+day+String.format(" %02d:%02d:%02d",hour,minute,second);
    }

    public long getTimeLong() {
        // The millisecond is appended after a colon, but the pattern stops at seconds;
        // parse(String) reads from the start and ignores trailing text, so milliseconds are
        // dropped.
        final String dateString = year + "-"+month+"-"+day+" "+hour+":"+minute+":"+second+":"+millisecond;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // If parsing fails, the fallback new Date(), the current time, is returned; parsing uses
        // the default time zone.
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public  static FileTime getNowTime(){
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the +1 makes months run 1 to 12; millisecond and
        // totalSecond stay 0 in the result.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        FileTime fileTime=new FileTime() ;
        fileTime.setYear(year);
        fileTime.setDay(day);
        fileTime.setMonth(month);
        fileTime.setHour(hour);
        fileTime.setMinute(minute);
        fileTime.setSecond(second);
        return fileTime;
    }
}
