/*
 * Shared constants: numeric codes, tab indexes, intent and notification keys, server endpoints,
 * alarm intervals and external component names. Interface fields are implicitly public static
 * final, so the final modifiers add nothing.
 */
package com.norvivel.memorandum;

public interface IParameter {
	boolean isShowAdvertising=true;
	/**
	 * The thirty numeric codes from here to POSTNATAL_INSPECTION_DATE_HOME are all distinct and
	 * fill 4 through 33 exactly, so 34 is the next unused value.
	 */
	final int INSPECTION_DATE =11;
	final int ABDOMEN_SIZE=12;
	final int INSPECTION_DATE_HOME=23;
	final int ABDOMEN_SIZE_HOME=24;
	final int UTERUS_LENGTH=13;
	final int MAX_BLOOD_PRESSURE=14;
	final int MIN_BLOOD_PRESSURE=15;
	final int EDEMA=16;
	final int URINARY_PROTEIN=17;
	final int URINE=18;
	final int HEIGHT=19;
	final int BUST=20;
	final int HEAD_SIZE=21;
	final int PRENATAL_WEIGHT_HOME = 22;
	final int POSTNATAL_WEIGHT_HOME = 25;
	final int HEIGHT_HOME=26;
	final int PRENATAL_WEIGHT=9;
	final int POSTNATAL_WEIGHT=10;
	final int PRENATAL_WEIGHT_CHART=29;
	final int PRENATAL_ABDOMEN_CHART=30;
	final int POSTNATAL_HEIGHT_CHART=31;
	final int POSTNATAL_WEIGHT_CHART=32;
	final int OTHERS_DATE_SETTING=7;
	final int OTHERS_DATE_SETTING_MEMO=33;
	final int UPDATE_TAB_CHART=8;
	final int HISTORY_PHYSIOLOGICAL=4;
	final int HISTORY_TEMPERATURE=5;
	final int HISTORY_WEIGHT=6;
	final int POSTNATAL_INSPECTION_DATE=27;
	final int POSTNATAL_INSPECTION_DATE_HOME=28;
	String INTENT_KEY_TAB = "tab";
	String KEY_NOTIFICATION_FLAG = "notification";
	String KEY_NOTIFICATION_TYPE = "notification_type";
	String KEY_NOTIFICATION_TITLE = "notification_title";
	String KEY_NOTIFICATION_CONTENT = "notification_content";
	String KEY_NOTIFICATION_DETAIL_URL = "notification_detail_url";
	String KEY_NOTIFICATION_START_TIME = "notification_start_time";
	String KEY_NOTIFICATION_END_TIME = "notification_end_time";
	String KEY_NOTIFICATION_REPEAT_TIME = "notification_repeat_time";
	String NOTIFICATION_GET_URL="http://www.survey-host.example/app/customized/notification/action/getMYnotification.php";
	String QUESTIONNAIRE_POST_URL="http://www.survey-host.example/app/action/getMYDataByPost.php";
	String NOTIFICATION_QIDONGSHU="http://www.survey-host.example/app/customized/notification/action/addMYnotificationcount.php";
	String SERVER_NAME_SINA = "Sina";
	/**
	 * Both values are milliseconds: 7 × 24 × 3600 × 1000 = 604800000 and 24 × 3600 × 1000 =
	 * 86400000. Both fit well within int range.
	 */
	int AUTO_ALARM_INTERVAL_7_DAYS   = 604800000;
	int AUTO_ALARM_INTERVAL_24_HOURS = 86400000;
	
	
	/**
	 * Tab indexes run from 0 to 3 and do not overlap the codes above.
	 */
	int TAB_PHYSIOLOGICAL = 0;
	int TAB_TEMPERATURE = 1;
	int TAB_WEIGHT = 2;
	int TAB_CALENDAR = 3;
	
	String KEY_NEWEST_RECORD_ID = "id";
	
	
	/**
	 * Package and activity names of another application, kept as plain strings.
	 */
	String CROWDROID_LOGIN_CLASS_NAME = "com.lanvimex.crowdroid.SplashActivity";
	String CROWDROID_PACKAGE_NAME = "com.lanvimex.crowdroid";
	String ACTION_CROWDROID_SEND_MESSAGE = "com.lanvimex.crowdroid.openfunctions.messagesent";
}
