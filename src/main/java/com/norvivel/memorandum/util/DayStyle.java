/*
 * Picks colors for calendar day cells from three flags. The checks run in priority order, so today
 * wins over a weekend day, and Saturday wins if both Saturday and Sunday are passed as true.
 */
package com.norvivel.memorandum.util;

/**
 * カレンダーの日付セルの配色
 */
public class DayStyle {

	// 背景色：今日は淡い黄色、土曜は淡い青、日曜は淡い赤、それ以外は白
	public static int getColorBkg(boolean bSaturday, boolean bSunday, boolean bToday) {
		if (bToday) {
			return 0xffffeeaa;
		}
		if (bSaturday) {
			return 0xffe6eeff;
		}
		if (bSunday) {
			return 0xffffe6e6;
		}
		return 0xffffffff;
	}

	// 文字色：今日は濃い橙、それ以外は黒
	public static int getColorText(boolean bToday) {
		return bToday ? 0xffaa5500 : 0xff000000;
	}

	// 文字色：今日は濃い橙、土曜は青、日曜は赤、それ以外は黒
	public static int getTextColor(boolean bToday, boolean bSaturday, boolean bSunday) {
		// The today and plain cases delegate to getColorText, so those two colors are defined only
		// once.
		if (bToday) {
			return getColorText(true);
		}
		if (bSaturday) {
			return 0xff2255cc;
		}
		if (bSunday) {
			return 0xffcc2222;
		}
		return getColorText(false);
	}
}
