package com.norvivel.memorandum.info;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for basic information <br>
 * （該当項目：「ID」、「(パソコンで入力された/カメラ撮影)日付」）
 */
public abstract class BasicInfo {
	/**
	 * Id
	 */
	private String id;

	/**
	 * Fetching
	 * 
	 * @param index
	 *            index of the item
	 * @param type
	 *            type of child record
	 * @return get information by special item index and type， needed
	 *         implementations in the child classes.
	 */
	public abstract String get(int index, int type);

	/**
	 * Setting to id
	 * 
	 * @param id
	 *            Id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Fetching id
	 * 
	 * @return Id
	 */
	public String getIdString() {
		return id;
	}

	/**
	 * Return ID as int
	 * 
	 * @return ID as int, or -1 if it is not a number
	 */
	public int getIdInt() {
		int result = -1;

		try {
			// A null or non-numeric id throws NumberFormatException here, so the method returns -1
			// instead of failing.
			result = Integer.valueOf(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Time
	 */
	private String time;

	/**
	 * Setting time
	 * 
	 * @param time
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Fetching time
	 * 
	 * @return time
	 */
	public String getTimeString() {
		return this.time;
	}

	/**
	 * Fetching the formated time（YYYY-MM-DD）
	 * 
	 * @param yeartext
	 *            自定义的日期之间年的分隔符
	 * @param monthtext
	 *            自定义的日期之间月的分隔符
	 * @param daytext
	 *            自定义的日期之间日的分隔符
	 * @return formated time <br>
	 *         an exampleが"2014-10-27 14:36:02"の場合、return  2014年10月27日
	 */
	public String getFormatTimeString(String yeartext, String monthtext, String daytext) {
		if (time != null) {
			String date = "";
			// The anchor means only a date at the very start of time counts; "2014-10-27 14:36:02"
			// yields "2014-10-27".
			Pattern pattern = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2}");
			Matcher matcher = pattern.matcher(time);
			// With the ^ anchor at most one match is found, so date stays "" when time does not
			// start with a date.
			while (matcher.find()) {
				date = matcher.group();
			}
			// Splitting "" gives a single empty element, which fails the length check and returns
			// "".
			String[] dates = date.split("-");
			if (dates.length == 3) {
				// With "年", "月", "日" as separators, "2014-10-27" becomes "2014年10月27日"; the digits
				// are kept unpadded as written.
				return dates[0] + yeartext + dates[1] + monthtext + dates[2] + daytext;
			} else {
				return "";
			}
		} else {
			return "";
		}

	}

	/**
	 * Fetching time（YYYY- MM- DD HH: MM: SS）
	 * 
	 * @return time （YYYY- MM- DD HH: MM: SS）<br>
	 *         an exampleが"2014-10-27 14:36:02"の場合、return 2014, 10, 27, 14, 36, 02
	 */
	public String[] getFormatTimeStrings() {
		if (time != null) {
			String[] dates = null;
			String date = "";
			// The whole date and time must sit at the start of time; anything after the seconds is
			// ignored.
			Pattern pattern = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}");
			Matcher matcher = pattern.matcher(time);
			while (matcher.find()) {
				date = matcher.group();
			}
			// Both separators are turned into spaces so a single split yields all six fields.
			date = date.replace("-", " ").replace(":", " ");
			dates = date.split(" ");
			// Callers get null, not a short array, whenever time lacks a full date and time.
			if (dates.length != 6) {
				dates = null;
			}
			return dates;
		} else {
			return null;
		}
	}

	/**
	 * Object to number float type
	 * 
	 * @param floatString
	 *            입력된 數字（文字列）
	 * @return float type
	 */
	public static float getFloatNumber(String floatString) {
		// Throws NumberFormatException on non-numeric text and NullPointerException on null.
		return Float.valueOf(floatString);
	}
}
