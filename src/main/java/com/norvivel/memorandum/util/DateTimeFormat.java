/*
 * Static date helpers: zero-padding numbers, the current date as text, days in a month, and the
 * whole-day gap between two date strings.
 */
package com.norvivel.memorandum.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeFormat {

	public enum FormatType {DATE, DATE_TIME}

	/**
	 * 将0～9的数字格式化为前补0的两位字符串
	 * @param strDt 待格式的数字
	 * @return
	 */
	public static String format(int strDt){
		// Only 0 to 9 are padded: 7 gives "07", while 12 and -3 come back unchanged.
		if(strDt >=0 && strDt<10){
			return "0"+ strDt;
		}else{
			return String.valueOf(strDt);
		}
	}
	/**
	 * 将一位的数字字符串格式化为前补0的两位字符串
	 * @param strDt 待格式的字符串
	 * @return
	 */
	public static String format(String strDt){
		// Pads any single character, digit or not; an empty string is returned as is and null
		// throws NullPointerException.
		if(strDt.length() == 1){
			return "0"+ strDt;
		}else{
			return String.valueOf(strDt);
		}
	}

	/**
	 * 获取当前的日期时间
	 * @param type 格式枚举类型
	 * @return String类型，当前的日期时间
	 */
	public static String getCurrentDateTime(FormatType type){
		// Formats in the device's default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		String strDateTime = null;
		
		switch(type){
		case DATE:
			SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd");
			strDateTime = spdf.format(date);
			break;
		case DATE_TIME:
			SimpleDateFormat sptf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			strDateTime  = sptf.format(date);
			break;
		}
		
		return strDateTime;
	}
	 
	/**
	 * 获取某年、某月的天数
	 * @param year 需要获取的年
	 * @param month 需要获取的月
	 * @return
	 */
	public static int getLastDayOfMonth(int year, int month) {
		// Month is 1-based, with 2 as February; a year divisible by 100 but not 400 gets 28 days,
		// and a month outside 1 to 12 gives 0.
		int day = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day = 30;
			break;
		case 2:
			if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
				day = 29;
			} else {
				day = 28;
			}
			break;
		default:
			day = 0;
			break;
		}

		return day;
	}
	
	/**
	 * 获取两时间的时间差
	 * @param date1 时间参数1：
	 * @param date2   时间参数 2：
	 * @return 返回天数相减的天数
	 */
	public static int getDifferenceOfDate(String date1, String date2) {
		int days = Integer.MAX_VALUE;
		
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// UTC has no daylight-saving changes, so every day is 24 hours long.
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date3 = dateFormat.parse(date1);
			Date date4 = dateFormat.parse(date2);
			// date1 minus date2 in days, so a date1 one day later gives 1; parse ignores any text
			// after the date, and a parse failure gives Integer.MAX_VALUE.
			days = (int) ((date3.getTime() - date4.getTime()) / 24 / 60 / 60 / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			days = Integer.MAX_VALUE;
		}
		
		return days;
	}
}
