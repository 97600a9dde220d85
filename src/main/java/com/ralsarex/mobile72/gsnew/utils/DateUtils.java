/*
 * Converts dates between the compact request and server forms, the calendar form and a Chinese
 * display form, and formats a relative time for lists. Each conversion uses a new
 * SimpleDateFormat, so calls on different threads share no formatter. Parse errors come out as
 * IllegalArgumentException.
 */
package com.ralsarex.mobile72.gsnew.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式：
 * 月份请求 yyyyMM；日历（KCalendar）中的日期 yyyy-MM-dd；考勤请求和服务器日期 yyyyMMdd。
 */
public class DateUtils {

	private static final String FORMAT_MONTH = "yyyyMM";
	private static final String FORMAT_CALENDAR = "yyyy-MM-dd";
	private static final String FORMAT_DAY = "yyyyMMdd";
	private static final String FORMAT_DAY_SHOW = "yyyy年M月d日";

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String pattern, String text) {
		try {
			// The formatter is lenient by default, so out-of-range fields such as month 13 roll
			// into the next year instead of failing.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			// Turns the checked ParseException into an unchecked one and keeps it as the cause.
			throw new IllegalArgumentException("bad date: " + text, e);
		}
	}

	/**
	 * 当前年月，如 201511
	 */
	public static String nowYYMM() {
		return format(FORMAT_MONTH, new Date());
	}

	/**
	 * 短信条数等按月查询的月份，如 201511
	 */
	public static String getSmsMonthRequestFormat(Calendar calendar) {
		return format(FORMAT_MONTH, calendar.getTime());
	}

	/**
	 * 日历上的日期，如 2015-11-10
	 */
	public static String getStrData(Date date) {
		return format(FORMAT_CALENDAR, date);
	}

	/**
	 * 服务器日期 20151110 转为日历上的日期 2015-11-10
	 */
	public static String getStrData(String day) {
		return format(FORMAT_CALENDAR, parse(FORMAT_DAY, day));
	}

	/**
	 * 考勤请求的日期，如 20151110
	 */
	public static String formatRequestDay(Date date) {
		return format(FORMAT_DAY, date);
	}

	/**
	 * 日历上的日期 2015-11-10 转为考勤请求的日期 20151110
	 */
	public static String calendarDayToRequestDay(String calendarDay) {
		return format(FORMAT_DAY, parse(FORMAT_CALENDAR, calendarDay));
	}

	/**
	 * 考勤请求的日期 20151110 转为显示用的 2015年11月10日
	 */
	public static CharSequence requestDayToDisplay(String day) {
		return format(FORMAT_DAY_SHOW, parse(FORMAT_DAY, day));
	}

	/**
	 * 相对时间：刚刚、N分钟前、今天 HH:mm、昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd HH:mm
	 */
	public static CharSequence getRelativeDate(Date date) {
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		// A date in the future gives a negative diff and also shows as 刚刚.
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			// Integer division rounds down, so 59 minutes 59 seconds shows as 59分钟前.
			return (diff / MINUTE) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		// Moving the time to midnight gives the start of today in local time.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		if (date.getTime() >= startOfToday) {
			return "今天 " + format("HH:mm", date);
		}
		// The year is read before the calendar moves back a day; on the first day of a year,
		// yesterday belongs to the previous year.
		int thisYear = today.get(Calendar.YEAR);
		today.add(Calendar.DAY_OF_MONTH, -1);
		// The calendar is now at midnight yesterday. Example: at 10:00, a date 10.5 hours earlier
		// (23:30 the previous evening) is older than an hour and before today's midnight but after
		// yesterday's, so it gives 昨天 23:30.
		if (date.getTime() >= today.getTimeInMillis()) {
			return "昨天 " + format("HH:mm", date);
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Dates before yesterday omit the year only when it matches the current year.
		if (then.get(Calendar.YEAR) == thisYear) {
			return format("MM-dd HH:mm", date);
		}
		return format("yyyy-MM-dd HH:mm", date);
	}
}
