/*
 * Holds the constants shared with DatabaseHelper: the database file name, the table names, the
 * integer codes that select prenatal or postnatal handling in insert, update and delete, and the
 * column names. It also provides ready-made ORDER BY, WHERE and CREATE TABLE fragments. The
 * selection strings use ? placeholders, whose values DatabaseHelper passes as argument arrays.
 */
package com.norvivel.memorandum.database;

public interface IdbParameter {
	public final static String TAG = "Memorandum DB";
	// 数据库名
	public final static String DATABASE_NAME = "memorandum.db";
	// 表名
	public final static String TABLE_NAME_PRENATAL = "prenatal";
	public final static String TABLE_NAME_POSTNATAL = "postnatal";
	public final static String TABLE_NAME_MEMO = "memo";
	public final static String TABLE_NAME_IMAGE = "image";
	// 表类型
	public final static int PRENATAL_TABLE_TYPE = 1;
	/**
	 * These codes are the switch labels in DatabaseHelper.insert, update and delete; any other
	 * value makes those methods do nothing.
	 */
	public final static int POSTNATAL_TABLE_TYPE = 2;
	// 字段
	public final static String FIELD_NAME_ID = "_id";
	/**
	 * Every record column is TEXT, so ordering and range tests on inspection_date compare strings;
	 * this matches date order only when values share a fixed-width year-month-day form.
	 */
	public final static String FIELD_NAME_INSPECTION_DATE = "inspection_date";
	public final static String FIELD_NAME_WEIGHT = "weight";
	public final static String FIELD_NAME_ABDOMEN_SIZE = "abdomen_size";
	public final static String FIELD_NAME_UTERUS_LENGTH = "uterus_length";
	public final static String FIELD_NAME_MAX_BLOOD_PRESSURE = "max_blood_pressure";
	public final static String FIELD_NAME_MIN_BLOOD_PRESSURE = "min_blood_pressure";
	public final static String FIELD_NAME_EDEMA = "edema";
	public final static String FIELD_NAME_URINARY_PROTEIN = "urinary_protein";
	public final static String FIELD_NAME_URINE = "urine";
	public final static String FIELD_NAME_OTHERS = "others";
	public final static String FIELD_NAME_IS_HOSPITAL = "is_hospital";
	public final static String FIELD_NAME_HEIGHT = "height";
	public final static String FIELD_NAME_BUST = "bust";
	public final static String FIELD_NAME_HEAD_SIZE = "head_size";
	public final static String FIELD_NAME_TIME = "time";
	public final static String FIELD_NAME_TEXT = "text";
	public final static String FIELD_NAME_IMAGE = "image";
	public final static String FIELD_NAME_ISTODO = "todo";
	// 其他
	public final static String ORDER_BY_INSPECTION_DESC = FIELD_NAME_INSPECTION_DATE+" DESC";
	public final static String ORDER_BY_TIME_DESC = FIELD_NAME_TIME+" DESC";
	public final static String ORDER_BY_INSPECTION_ASC = FIELD_NAME_INSPECTION_DATE+" ASC";
	public final static String ORDER_BY_TIME_ASC = FIELD_NAME_TIME+" ASC";
	/**
	 * WHERE_CLAUSE_ID and SELECTION_ID hold the same text; the first is passed to update and
	 * delete, the second to query.
	 */
	public final static String WHERE_CLAUSE_ID = FIELD_NAME_ID+" = ?";
	public final static String SELECTION_ID = FIELD_NAME_ID + " = ?";
	public final static String SELECTION_INSPECTION_EQUALS = FIELD_NAME_INSPECTION_DATE+" =? ";
	/**
	 * Both bounds are inclusive; DatabaseHelper appends " 23:59:59" to the upper bound so that
	 * timestamps within the last day still match.
	 */
	public static final String SELECTION_TIME_BETWEEN = FIELD_NAME_TIME+" >= ? and "+FIELD_NAME_TIME +" <= ?" ;
	public static final String SELECTION_INSPECTION_BETWEEN = FIELD_NAME_INSPECTION_DATE+" >= ? and "+FIELD_NAME_INSPECTION_DATE +" <= ?" ;
	public final static String SELECTION_TIME_EQUALS = FIELD_NAME_TIME+" = ?";
	/**
	 * Selects rows by their is_hospital value. The CREATE statements below fix the column order
	 * that DatabaseHelper's cursors read by index: prenatal has 12 columns, indexed 0 to 11, and
	 * postnatal has 8, indexed 0 to 7.
	 */
	public final static String SELECTION_TYPE_EQUALS = FIELD_NAME_IS_HOSPITAL+" = ?";
	// 创建"产前"表
	public final static String CREATE_PRENATAL = "CREATE TABLE " + TABLE_NAME_PRENATAL + "("
			+ FIELD_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ FIELD_NAME_INSPECTION_DATE + " TEXT,"
			+ FIELD_NAME_WEIGHT + " TEXT," 
			+ FIELD_NAME_ABDOMEN_SIZE + " TEXT ,"
			+ FIELD_NAME_UTERUS_LENGTH + " TEXT ,"
			+ FIELD_NAME_MAX_BLOOD_PRESSURE + " TEXT, "
			+ FIELD_NAME_MIN_BLOOD_PRESSURE + " TEXT ,"
			+ FIELD_NAME_EDEMA + " TEXT ,"
			+ FIELD_NAME_URINARY_PROTEIN + " TEXT, "
			+ FIELD_NAME_URINE + " TEXT, "
			+ FIELD_NAME_OTHERS + " TEXT, "
			+ FIELD_NAME_IS_HOSPITAL + " TEXT "
			+ ");";
	// 创建“产后”表
	public final static String CREATE_POSTNATAL = "CREATE TABLE " + TABLE_NAME_POSTNATAL + "(" 
			+ FIELD_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FIELD_NAME_INSPECTION_DATE + " TEXT,"
			+ FIELD_NAME_HEIGHT + " TEXT, "
			+ FIELD_NAME_WEIGHT + " TEXT, "
			+ FIELD_NAME_BUST + " TEXT, "
			+ FIELD_NAME_HEAD_SIZE + " TEXT, "
			+ FIELD_NAME_OTHERS + " TEXT, "
			+ FIELD_NAME_IS_HOSPITAL + " TEXT "
			+ ");";
}
