/*
 * Formats the current date and time, and earlier calendar dates, as zero-padded strings, using a
 * Calendar set to the TimeZoneUtil zone when the object is built. The week methods turn that
 * calendar's day of week into a day count that getYesDate can subtract. getYesDate walks back
 * month by month, using getMDays for month lengths, and addZero pads each part.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

public class DataString {
	/**
	 * Static, so every instance overwrites the same values whenever getTodayData runs.
	 */
	private static String mYear, mMonth, mDay, mWay;
	private static String mMin;
	private static String mHour;
	private Context mContext;
	private Calendar mCalendar;

	public DataString(Context context) {
		mContext = context;
		mCalendar = Calendar.getInstance();
		mCalendar.setTimeZone(TimeZone.getTimeZone(TimeZoneUtil.getCurrentTimeZone()));
	}

	public String getTodayData() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone(TimeZoneUtil.getCurrentTimeZone()));
		// Year, month, day and hour come from the calendar captured in the constructor, while the
		// minute comes from the fresh calendar read at call time.
		mYear = String.valueOf(mCalendar.get(Calendar.YEAR)); 
		mMonth = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
		mDay = String.valueOf(mCalendar.get(Calendar.DATE));
		mHour = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
		mMin = String.valueOf(calendar.get(Calendar.MINUTE));
		return String.format("%s-%s-%s %s:%s", mYear, addZero(mMonth), addZero(mDay), addZero(mHour), addZero(mMin));
	}
	
	/**
	 * 减去N天之后的日期
	 * @param i
	 * @return
	 */
	public String getYesDate(int i) {
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int dayofmonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		int dayofyear = mCalendar.get(Calendar.DAY_OF_YEAR);
		Log.e("test",year+"**"+month+"**"+day+"***"+dayofmonth+"**"+dayofyear+"**"+getMDays(month - 1,year));

		// Borrows whole months while the day is below 1: on 3 March 2024 with i = 5 the day
		// becomes -2, the month steps to 2 and adds 29, giving "2024-02-27".
		day = dayofmonth - i;
		while (day < 1){
			if (month == 1){
				year -= 1;
				month = 12;
			}else {
				month -= 1;
			}
			day += getMDays(month,year);
		}

		return String.format("%s-%s-%s", year ,addZero(month +""), addZero(day +""));
	}

	

	/**
	 * 根据年月日，来获取月份的天数
	 * @param year
	 * @param month
	 * @return
	 */
	public  int getMDays(int month, int year) {
		// Months run 1 to 12; any other value falls through the switch and returns 0.
		int days = 0;
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				days = 31;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				days = 30;
				break;
			case 2:
				if(((year % 4) == 0) && ((year % 100)!=0) || (year % 400) == 0){ //判断是否为闰年
					days = 29;
				} else {
					days = 28;
				}
				break;
		}
		return days;
	}

	/**
	 * 获取的上一周的第一天日期
	 * @return
	 */
	public int getLastWeek1(){
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday; the result counts days back to last
		// week's Monday, so Monday gives 7 and Sunday 13.
		int day = mCalendar.get(Calendar.DAY_OF_WEEK);

		String currentTime = CalendarHelper.getCurrentDate();
		//当前时间是星期天
		if (day == 1){
			return 13;
		}else {
			return day - 2+7;
		}

	}


	/**
	 * 获取上周的星期天
	 * @return
	 */
 	public int getLastWeek7(){
		// Days back to the previous Sunday: Monday gives 1, Sunday gives 7.
		int day = mCalendar.get(Calendar.DAY_OF_WEEK);
		//当前时间是星期天
		if (day == 1){
			return 7;
		}else {
			return day - 1;
		}
	}

	public int getThisWeek1(){
		// Days back to this week's Monday, with Sunday as the week's last day: Monday gives 0,
		// Sunday 6.
		int day = mCalendar.get(Calendar.DAY_OF_WEEK);
		//当前时间是星期天
		if (day == 1){
			return 6;
		}else {
			return day - 2;
		}


	}

	
	public String addZero(String data) {
		// Non-numeric input makes Integer.parseInt throw NumberFormatException; "0" becomes "00",
		// "7" becomes "07", and "07" is left unchanged.
		if (Integer.parseInt(data) == 0) {
			data = "0" + data;
		} else if (Integer.parseInt(data) < 10) {
			if (!data.startsWith("0")) {
				data = "0" + data;
			}

		}
		return data;
	}

}
