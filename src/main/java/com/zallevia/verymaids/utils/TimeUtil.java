package com.zallevia.verymaids.utils;

import java.util.Calendar;

/** Calendar sums for the month pages; months are counted from 0, as in Calendar. */
public class TimeUtil {

	private static final TimeUtil INSTANCE = new TimeUtil();

	public static TimeUtil getInstance() {
		return INSTANCE;
	}

	public String getMonth(int month) {
		return (month + 1) + "月";
	}

	/** The column of the month's first day, Sunday being 0. */
	public int getMonthBeginWeek(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time and other fields, so only year, month and day 1 count.
		calendar.clear();
		calendar.set(year, month, 1);
		// DAY_OF_WEEK counts Sunday as 1, so this gives 0 to 6.
		return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	public int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** How many week rows the month takes. */
	public int getMonthWeeks(int year, int month) {
		// This rounds up. A month starting in column 5 with 31 days gives (5+31+6)/7 = 6 rows.
		return (getMonthBeginWeek(year, month) + getMonthDays(year, month) + 6) / 7;
	}

	/** A player position in milliseconds as "mm:ss". */
	public static String parseTime(int millis) {
		// 125500 ms is 125 s, which gives "02:05". 100 minutes or more print three digits.
		int seconds = millis / 1000;
		return CommonUtils.mathAppend0(seconds / 60) + ":" + CommonUtils.mathAppend0(seconds % 60);
	}
}
