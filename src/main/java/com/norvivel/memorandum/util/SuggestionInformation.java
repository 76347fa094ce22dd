/*
 * Looks up weekly prenatal or postnatal advice strings from two string-array resources held in
 * static fields. refresh or the constructor must load the arrays before getSuggestionInformation
 * is used. That method turns the gap between two millisecond times into an array index and returns
 * the chosen entry split into two parts.
 */
package com.norvivel.memorandum.util;

import android.content.Context;
import android.content.res.Resources;

import com.norvivel.memorandum.R;

public class SuggestionInformation {
	
	private static String[] prenatalInformation = null;
	private static String[] postnatalInformation = null ;
		
	public static enum InformationType{
		PRENATAL,POSTNATAL
	}
	
	/**
	 * 刷新数据
	 * @param context
	 */
	public static void refresh(Context context){
		Resources resources = context.getResources();
		prenatalInformation = resources.getStringArray(R.array.prenatal_information);
		postnatalInformation = resources.getStringArray(R.array.postnatal_information);
	}
	

	public SuggestionInformation(Context context) {		
		Resources resources = context.getResources();
		prenatalInformation = resources.getStringArray(R.array.prenatal_information);
		postnatalInformation = resources.getStringArray(R.array.postnatal_information);
	}

	public static String[] getSuggestionInformation(InformationType type,
			long receiveDate, long expectedDate) {
		String[] result = null;
		String information;
		int index;
		switch (type) {
		case PRENATAL:
			index = SuggestionInformation.getLastDays(type, receiveDate,
					expectedDate);
			// Days left to the due date become a week of a 280-day pregnancy: 0 days gives 40,
			// clamped to 39, and 251 days gives 4, so only indexes 4 to 39 are read.
			if (index >= 0 && index <= 251) {
				index = (280 - index) / 7;
				if(index == 40)
					index = 39 ;
				information = prenatalInformation[index];
				result = getMessages(information);
			}
			break ;
		case POSTNATAL:
			index = SuggestionInformation.getMessageIndex(receiveDate,
					expectedDate);
			if (index >= 0 && index < postnatalInformation.length) {
				// When less than one whole day separates the times, the birthday entry is returned
				// instead of a weekly one.
				if ((int) ((expectedDate - receiveDate) / 24 / 60 / 60 / 1000) == 0) {
					result = getBirthdayInformation();
				} else {
					information = postnatalInformation[index];
					result = getMessages(information);
				}
			}
			break ;
		}
		return result;
	}
	
	/*
	 * 返回生日的提示语，在生日的时候，返回相同的提示语
	 */
	public static String[] getBirthdayInformation(){
		return getMessages(postnatalInformation[0]) ;
	}
	
	public static int getMessageIndex(long startTime, long endTime) {
		int index;
		// Whole weeks, plus one more when the leftover exceeds a full day; 8 days gives 1 and 9
		// days gives 2.
		index = (int) ((endTime - startTime) / (24 * 60 * 60 * 1000) / 7);
		index = index
				+ (((int) ((endTime - startTime)
						% (long) (24 * 60 * 60 * 1000 * 7)) > (24 * 60 * 60 * 1000)) ? 1
						: 0);
		return Math.abs(index);
	}
	
	public static int getLastDays(InformationType type,long startTime,long endTime){
		int days = 0 ;
		switch(type){
		case PRENATAL:
			days = (int) ((endTime - startTime) / (24 * 60 * 60 * 1000));
			// Any part-day left over counts as a whole day, so 2 days and 1 ms gives 3.
			days = days + (((int) ((endTime - startTime) % (long) (24 * 60 * 60 * 1000)) > 0) ? 1 : 0);
			break ;
		case POSTNATAL:
			days = (int) ((endTime - startTime) / (24 * 60 * 60 * 1000));
			break ;
		}		
		return days ;
	}
	
	
	/**
	 * 解析孕期提示语
	 * @param messages
	 * @return
	 */
	private static String[] getMessages(String messages){
		// An entry must split into exactly two space-separated parts; any other count returns
		// null.
		String[] message = messages.split(" ") ;
		if(message.length != 2){
			message = null ;
		}
		return message ;
	}
	
}
