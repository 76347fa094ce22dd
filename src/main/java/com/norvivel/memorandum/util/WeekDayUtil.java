/*
 * Maps each English weekday name to its date in the seven days ending today, computed once when
 * the object is built. getFormatDate then joins that date with a caller-supplied time.
 */
package com.norvivel.memorandum.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class WeekDayUtil {
	private HashMap<String, String> weekDays = new HashMap<String, String>();
	private SimpleDateFormat simpleDateFormat;
	
	public WeekDayUtil(){
		String weekDaysName[] = {
				"Sunday","Monday","Tuesday","Wednesday",
				"Thursday","Friday","Saturday"
		};
		// The trailing space in the pattern separates the date from the time that getFormatDate
		// appends.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
		// Map each weekday name to its date within the last seven days, today included
		Calendar calendar = Calendar.getInstance();
		// Moving forward one day first means the first decrement in the loop lands on today.
		calendar.add(Calendar.DATE, 1);
		for(int i = 0; i < 7; i++){
        	calendar.add(Calendar.DATE, -1);
        	// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day - 1 indexes
        	// weekDaysName.
        	int day = calendar.get(Calendar.DAY_OF_WEEK);
        	weekDays.put(weekDaysName[day - 1], simpleDateFormat.format(calendar.getTime()));
		}
	}
	
	public String getFormatDate(String week, String time){
		// Names are matched case-sensitively, and an unknown name makes the result begin with
		// "null".
		return weekDays.get(week) + time;
	}
}
