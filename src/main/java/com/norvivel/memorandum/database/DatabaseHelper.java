/*
 * Keeps one SQLite connection to the app's memorandum database and routes all reads and writes for
 * four tables through it: prenatal and postnatal check records, memos and images. The constructor
 * opens the file and creates any missing table, and every method then uses the same db handle
 * until close() is called. Prenatal and postnatal records are written through insert, which
 * switches to update when a row with the same id, or with the same inspection day and is_hospital
 * value, already exists. They are read back by cursor column position, which relies on the column
 * order in IdbParameter's CREATE statements. Memos and images have their own insert, update and
 * query methods with literal column names.
 */
package com.norvivel.memorandum.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvivel.memorandum.info.ImageInfo;
import com.norvivel.memorandum.info.MemoInfo;
import com.norvivel.memorandum.info.PostnatalInfo;
import com.norvivel.memorandum.info.PrenatalInfo;
import com.norvivel.memorandum.util.DateTimeFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseHelper {
	/**
	 * The single connection that every method uses; it stays open from the constructor until
	 * close().
	 */
	private SQLiteDatabase db;
	/**
	 * Used only to open the database in the constructor.
	 */
	private Context context;
	public DatabaseHelper(Context _context) {
		context = _context;
		// MODE_PRIVATE keeps the file to this app; the file is created on first use and reused on
		// later constructions.
		db = context.openOrCreateDatabase(IdbParameter.DATABASE_NAME, Context.MODE_PRIVATE, null);
		// Runs on every construction, so it may only add tables that are missing; the existence
		// checks make it do nothing on a database that already has all four.
		createTables();
	}
	private void createTables() {
		try {
			if(!tableIsExits(IdbParameter.TABLE_NAME_PRENATAL)){
				db.execSQL(IdbParameter.CREATE_PRENATAL);
			}
			if(!tableIsExits(IdbParameter.TABLE_NAME_POSTNATAL)){
				db.execSQL(IdbParameter.CREATE_POSTNATAL);
			}
			if(!tableIsExits(IdbParameter.TABLE_NAME_MEMO)){
				db.execSQL("CREATE TABLE memo ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "time DATETIME," +
						"text TEXT," +
						"image TEXT," +
						"todo TEXT);");
			}
			if(!tableIsExits(IdbParameter.TABLE_NAME_IMAGE)){
				db.execSQL("CREATE TABLE image ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "time DATETIME," +
						"text TEXT," +
						"image TEXT);");
			}
		} catch (Exception e) {
		}
	}
	// 添加
	public boolean insert(int type, Object o) {
		// Acts as an upsert. An object that already carries an id is updated. Otherwise the method
		// looks for a row in the same table with the same is_hospital value whose inspection_date
		// contains this object's inspection date; if one is found, its id is written into the
		// caller's object and that row is updated. Only when neither case applies is a new row
		// inserted. A type other than the two table codes writes nothing and returns true.
		boolean isSuccess = true;
		ContentValues values= new ContentValues();
		try {
			switch (type) {
				case IdbParameter.PRENATAL_TABLE_TYPE:
					PrenatalInfo hosPreInfo = (PrenatalInfo) o;
					values.put(IdbParameter.FIELD_NAME_INSPECTION_DATE, hosPreInfo.getTimeString());
					values.put(IdbParameter.FIELD_NAME_WEIGHT, hosPreInfo.getWeight());
					values.put(IdbParameter.FIELD_NAME_ABDOMEN_SIZE, hosPreInfo.getAbdomenSize());
					values.put(IdbParameter.FIELD_NAME_UTERUS_LENGTH, hosPreInfo.getUterusLength());
					values.put(IdbParameter.FIELD_NAME_MAX_BLOOD_PRESSURE, hosPreInfo.getMaxBloodPressure());
					values.put(IdbParameter.FIELD_NAME_MIN_BLOOD_PRESSURE, hosPreInfo.getMinBloodPressure());
					values.put(IdbParameter.FIELD_NAME_EDEMA, hosPreInfo.getEdema());
					values.put(IdbParameter.FIELD_NAME_URINARY_PROTEIN, hosPreInfo.getUrinaryProtein());
					values.put(IdbParameter.FIELD_NAME_URINE, hosPreInfo.getUrine());
					values.put(IdbParameter.FIELD_NAME_OTHERS, hosPreInfo.getOthers());
					values.put(IdbParameter.FIELD_NAME_IS_HOSPITAL, hosPreInfo.getIsHospital());
					if(hosPreInfo.getIdString() != null){
						return update(type, hosPreInfo);
					}else{
						// Matching is by substring within rows of the same is_hospital value, so
						// at most one record per day and kind is kept; for example, a stored value
						// "D 08:30" is found for the inspection date "D".
						int id = tryToGetIdByTabNameAndInspection(IdbParameter.TABLE_NAME_PRENATAL, hosPreInfo.getInspectionDate(), hosPreInfo.getIsHospital());
						if(id != -1){
							// Changes the passed object, so the caller afterwards holds the id of
							// the row that was overwritten.
							hosPreInfo.setId(String.valueOf(id));
							return update(type, hosPreInfo);
						}
					}
					// SQLiteDatabase.insert returns -1 on failure instead of throwing, which is
					// why the result is compared with -1.
					isSuccess = db.insert(IdbParameter.TABLE_NAME_PRENATAL, null, values) != -1;
					break;
				case IdbParameter.POSTNATAL_TABLE_TYPE:
					PostnatalInfo hosPosInfo = (PostnatalInfo) o;
					values.put(IdbParameter.FIELD_NAME_INSPECTION_DATE, hosPosInfo.getTimeString());
					values.put(IdbParameter.FIELD_NAME_HEIGHT, hosPosInfo.getHeight());
					values.put(IdbParameter.FIELD_NAME_WEIGHT, hosPosInfo.getWeight());
					values.put(IdbParameter.FIELD_NAME_BUST, hosPosInfo.getBust());
					values.put(IdbParameter.FIELD_NAME_HEAD_SIZE, hosPosInfo.getHeadSize());
					values.put(IdbParameter.FIELD_NAME_OTHERS, hosPosInfo.getOthers());
					values.put(IdbParameter.FIELD_NAME_IS_HOSPITAL, hosPosInfo.getIsHospital());
					if(hosPosInfo.getIdString() != null){
						return update(type, hosPosInfo);
					}else{
						int id = tryToGetIdByTabNameAndInspection(IdbParameter.TABLE_NAME_POSTNATAL, hosPosInfo.getInspectionDate(), hosPosInfo.getIsHospital());
						if(id != -1){
							hosPosInfo.setId(String.valueOf(id));
							return update(type, hosPosInfo);
						}
					}
					isSuccess = db.insert(IdbParameter.TABLE_NAME_POSTNATAL, null, values) != -1;
					break;
				default:
					break;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}	
	
	// 修改
	public boolean update(int type, Object o) {
		// Overwrites every column of the row whose _id equals the object's id string. The result
		// only reports whether an exception was thrown: an id that matches no row still returns
		// true, because the affected-row count from db.update is not checked.
		boolean isSuccess = true;
		ContentValues values= new ContentValues();
		try {
			switch (type) {
				case IdbParameter.PRENATAL_TABLE_TYPE:
					PrenatalInfo hosPreInfo = (PrenatalInfo) o;
					values.put(IdbParameter.FIELD_NAME_INSPECTION_DATE, hosPreInfo.getTimeString());
					values.put(IdbParameter.FIELD_NAME_WEIGHT, hosPreInfo.getWeight());
					values.put(IdbParameter.FIELD_NAME_ABDOMEN_SIZE, hosPreInfo.getAbdomenSize());
					values.put(IdbParameter.FIELD_NAME_UTERUS_LENGTH, hosPreInfo.getUterusLength());
					values.put(IdbParameter.FIELD_NAME_MAX_BLOOD_PRESSURE, hosPreInfo.getMaxBloodPressure());
					values.put(IdbParameter.FIELD_NAME_MIN_BLOOD_PRESSURE, hosPreInfo.getMinBloodPressure());
					values.put(IdbParameter.FIELD_NAME_EDEMA, hosPreInfo.getEdema());
					values.put(IdbParameter.FIELD_NAME_URINARY_PROTEIN, hosPreInfo.getUrinaryProtein());
					values.put(IdbParameter.FIELD_NAME_URINE, hosPreInfo.getUrine());
					values.put(IdbParameter.FIELD_NAME_OTHERS, hosPreInfo.getOthers());
					values.put(IdbParameter.FIELD_NAME_IS_HOSPITAL, hosPreInfo.getIsHospital());
					db.update(IdbParameter.TABLE_NAME_PRENATAL, values, IdbParameter.WHERE_CLAUSE_ID, new String[]{hosPreInfo.getIdString()});
					break;
				case IdbParameter.POSTNATAL_TABLE_TYPE:
					PostnatalInfo hosPosInfo = (PostnatalInfo) o;
					values.put(IdbParameter.FIELD_NAME_INSPECTION_DATE, hosPosInfo.getTimeString());
					values.put(IdbParameter.FIELD_NAME_HEIGHT, hosPosInfo.getHeight());
					values.put(IdbParameter.FIELD_NAME_WEIGHT, hosPosInfo.getWeight());
					values.put(IdbParameter.FIELD_NAME_BUST, hosPosInfo.getBust());
					values.put(IdbParameter.FIELD_NAME_HEAD_SIZE, hosPosInfo.getHeadSize());
					values.put(IdbParameter.FIELD_NAME_OTHERS, hosPosInfo.getOthers());
					values.put(IdbParameter.FIELD_NAME_IS_HOSPITAL, hosPosInfo.getIsHospital());
					db.update(IdbParameter.TABLE_NAME_POSTNATAL, values, IdbParameter.WHERE_CLAUSE_ID, new String[]{hosPosInfo.getIdString()});
					break;
				default:
					break;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	// 删除
	public boolean delete(int type, Object o) {
		// Removes the row by the object's id string; as with update, true means no exception was
		// thrown, not that a row was deleted.
		boolean isSuccess = true;
		try {
			switch (type) {
				case IdbParameter.PRENATAL_TABLE_TYPE:
					PrenatalInfo hosPreInfo = (PrenatalInfo) o;
					db.delete(IdbParameter.TABLE_NAME_PRENATAL, IdbParameter.WHERE_CLAUSE_ID, new String[]{hosPreInfo.getIdString()});
					break;
				case IdbParameter.POSTNATAL_TABLE_TYPE:
					PostnatalInfo hosPosInfo = (PostnatalInfo) o;
					db.delete(IdbParameter.TABLE_NAME_POSTNATAL, IdbParameter.WHERE_CLAUSE_ID, new String[]{hosPosInfo.getIdString()});
					break;
				default:
					break;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	/**
	 * Deletes by _id from whichever table the caller names; tabname is placed into the SQL itself,
	 * so it must be one of the IdbParameter table names.
	 */
	public boolean delete(String tabname, String string) {
		boolean isSuccess = true;
		try {
			db.delete(tabname, IdbParameter.WHERE_CLAUSE_ID, new String[]{string});
		} catch (Exception exception) {
			exception.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * Returns every row of the prenatal or postnatal table as a List of the matching info type,
	 * latest inspection_date first; any other table name yields an empty List. Columns are read by
	 * position, so the index mapping must follow the CREATE statement order, and the inspection
	 * date is cut to its first 10 characters.
	 */
	public Object query(String tableName) {
		List<Object> hosInfoList = new ArrayList<Object>();
		Cursor cursor = db.query(tableName, null, null, null, null, null, IdbParameter.ORDER_BY_INSPECTION_DESC);
		if(IdbParameter.TABLE_NAME_PRENATAL.equals(tableName)){
			while (cursor.moveToNext() ) {
				PrenatalInfo hosPreInfo = new PrenatalInfo();
				hosPreInfo.setId(String.valueOf(cursor.getInt(0)));
				hosPreInfo.setInspectionDate(formatInspectionDate(cursor.getString(1)));
				hosPreInfo.setWeight(cursor.getString(2));
				hosPreInfo.setAbdomenSize(cursor.getString(3));
				hosPreInfo.setUterusLength(cursor.getString(4));
				hosPreInfo.setMaxBloodPressure(cursor.getString(5));
				hosPreInfo.setMinBloodPressure(cursor.getString(6));
				hosPreInfo.setEdema(cursor.getString(7));
				hosPreInfo.setUrinaryProtein(cursor.getString(8));
				hosPreInfo.setUrine(cursor.getString(9));
				hosPreInfo.setOthers(cursor.getString(10));
				hosPreInfo.setIsHospital(cursor.getString(11));
				hosInfoList.add(hosPreInfo);
			}
		}else if(IdbParameter.TABLE_NAME_POSTNATAL.equals(tableName)){
			while (cursor.moveToNext() ) {
				PostnatalInfo hosPosInfo = new PostnatalInfo();
				hosPosInfo.setId(String.valueOf(cursor.getInt(0)));
				hosPosInfo.setInspectionDate(formatInspectionDate(cursor.getString(1)));
				hosPosInfo.setHeight(cursor.getString(2));
				hosPosInfo.setWeight(cursor.getString(3));
				hosPosInfo.setBust(cursor.getString(4));
				hosPosInfo.setHeadSize(cursor.getString(5));
				hosPosInfo.setOthers(cursor.getString(6));
				hosPosInfo.setIsHospital(cursor.getString(7));
				hosInfoList.add(hosPosInfo);
			}
		}
		cursor.close();
		return hosInfoList;
	}
	// 查询两个日期之间（含）的记录，同一检查日期只保留最后一条
	public Object query(String tableName, Calendar startCalendar, Calendar endCalendar) {
		// A null bound returns null rather than an empty list, and so does any table other than
		// prenatal or postnatal.
		if(startCalendar == null || endCalendar == null){
			return null;
		}
		if(IdbParameter.TABLE_NAME_PRENATAL.equals(tableName) ||IdbParameter.TABLE_NAME_POSTNATAL.equals(tableName)){
			int startYear=startCalendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so June arrives as 5 and becomes 6 here.
			int startMonth = startCalendar.get(Calendar.MONTH) + 1;
			int startDayOfMonth = startCalendar.get(Calendar.DAY_OF_MONTH);
			int endYear=endCalendar.get(Calendar.YEAR);
			int endMonth = endCalendar.get(Calendar.MONTH) + 1;
			int endDayOfMonth = endCalendar.get(Calendar.DAY_OF_MONTH);
			// SQLite compares these bounds with inspection_date as text. A stored value that
			// starts with the start date and continues with a time compares greater than the bare
			// date, so the whole first day is included; the " 23:59:59" suffix on the end bound
			// takes in the whole last day.
			Cursor cursor = db.query(
					tableName, 
					null, 
					IdbParameter.SELECTION_INSPECTION_BETWEEN, 
					new String[]{
							startYear + "-" + DateTimeFormat.format(startMonth) + "-" + DateTimeFormat.format(startDayOfMonth),
							endYear + "-" + DateTimeFormat.format(endMonth) + "-" + DateTimeFormat.format(endDayOfMonth) + " 23:59:59"
					}, 
					null, 
					null, 
					IdbParameter.ORDER_BY_INSPECTION_ASC);
			if(IdbParameter.TABLE_NAME_PRENATAL.equals(tableName)){
				ArrayList<PrenatalInfo> hosPreInfoList = new ArrayList<PrenatalInfo>();
				// Rows arrive in ascending date order, so records of the same day are next to each
				// other.
				for(int i = 0; cursor.moveToNext(); i++){
					PrenatalInfo hosPreInfo = new PrenatalInfo();
					hosPreInfo.setId(String.valueOf(cursor.getInt(0)));
					hosPreInfo.setInspectionDate(formatInspectionDate(cursor.getString(1)));
					hosPreInfo.setWeight(cursor.getString(2));
					hosPreInfo.setAbdomenSize(cursor.getString(3));
					hosPreInfo.setUterusLength(cursor.getString(4));
					hosPreInfo.setMaxBloodPressure(cursor.getString(5));
					hosPreInfo.setMinBloodPressure(cursor.getString(6));
					hosPreInfo.setEdema(cursor.getString(7));
					hosPreInfo.setUrinaryProtein(cursor.getString(8));
					hosPreInfo.setUrine(cursor.getString(9));
					hosPreInfo.setOthers(cursor.getString(10));
					hosPreInfo.setIsHospital(cursor.getString(11));
					// When the last kept record has the same 10-character date, it is replaced,
					// which keeps the last row of each day; for example, rows for days A, B, B, C
					// come out as A, the second B, C.
					if(hosPreInfoList.size()>0&&hosPreInfoList.get(hosPreInfoList.size()-1).getInspectionDate().equals(hosPreInfo.getInspectionDate())){
						hosPreInfoList.remove(hosPreInfoList.size()-1);
					}
					hosPreInfoList.add(hosPreInfo);
				}
				cursor.close();
				return hosPreInfoList;
			}else if(IdbParameter.TABLE_NAME_POSTNATAL.equals(tableName)){
				ArrayList<PostnatalInfo> hosPosInfoList = new ArrayList<PostnatalInfo>();
				for(int i = 0; cursor.moveToNext(); i++){
					PostnatalInfo hosPosInfo = new PostnatalInfo();
					hosPosInfo.setId(String.valueOf(cursor.getInt(0)));
					hosPosInfo.setInspectionDate(formatInspectionDate(cursor.getString(1)));
					hosPosInfo.setHeight(cursor.getString(2));
					hosPosInfo.setWeight(cursor.getString(3));
					hosPosInfo.setBust(cursor.getString(4));
					hosPosInfo.setHeadSize(cursor.getString(5));
					hosPosInfo.setOthers(cursor.getString(6));
					hosPosInfo.setIsHospital(cursor.getString(7));
					if(hosPosInfoList.size()>0&&hosPosInfoList.get(hosPosInfoList.size()-1).getInspectionDate().equals(hosPosInfo.getInspectionDate())){
						hosPosInfoList.remove(hosPosInfoList.size()-1);
					}
					hosPosInfoList.add(hosPosInfo);
				}
				cursor.close();
				return hosPosInfoList;
			}
		}
		return null;
	}
	/**
	 * Cuts a stored timestamp down to its leading 10 characters; a null or shorter value becomes
	 * null, and that null is what callers store as the inspection date.
	 */
	private String formatInspectionDate(String timeString){
		if(timeString!= null && timeString.length()>=10){
			return timeString.substring(0, 10);
		}
		return null;
	}

	/**
	 * Serves only the image table; any other table gets an empty List. With year and month both
	 * null, all images are returned. With day null, the range covers the whole month, from day 01
	 * 00:00:00 to the last day given by DateTimeFormat.getLastDayOfMonth at 23:59:59. Otherwise,
	 * only rows whose time equals the assembled timestamp are returned. Every result is newest
	 * first.
	 */
	public Object query(String tableName, String year, String month,
			String day, String hour, String minute, String second) {
		List<Object> memoList = new ArrayList<Object>();
		Cursor c=null;
		if(IdbParameter.TABLE_NAME_IMAGE.equals(tableName)){
			try {
				
				if(year==null&&month==null){
					c = db.query(tableName, null, null, null, null, null, IdbParameter.ORDER_BY_TIME_DESC);
				}else if(day==null){
					c = db.query(tableName, null, IdbParameter.SELECTION_TIME_BETWEEN, 
							new String[] {
									year+"-"+DateTimeFormat.format(month)+"-01 00:00:00",
									year+"-"+DateTimeFormat.format(month)+"-"+DateTimeFormat.getLastDayOfMonth(Integer.valueOf(year), Integer.valueOf(month))+" 23:59:59"
							},
							null, null, IdbParameter.ORDER_BY_TIME_DESC);
				}else {
					c = db.query(tableName, null, IdbParameter.SELECTION_TIME_EQUALS, new String[]{year+"-"+DateTimeFormat.format(month)+"-"+DateTimeFormat.format(day)+" "+DateTimeFormat.format(hour)+":"+DateTimeFormat.format(minute)+":"+DateTimeFormat.format(second)},
							null, null, IdbParameter.ORDER_BY_TIME_DESC);
				}
				for(int i = 0; c.moveToNext(); i++){
					ImageInfo info = new ImageInfo();
					info.setId(String.valueOf(c.getInt(0)));
					info.setTime(c.getString(1));
					info.setText(c.getString(2));
					info.setImageId(c.getString(3));
					memoList.add(info);
				}
				return memoList;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}finally{
				// Closes the cursor both on the normal return and on the NumberFormatException
				// path. That exception comes from Integer.valueOf on a non-numeric year or month
				// before any cursor exists, and the method then returns the empty list.
				if(c!=null){
					c.close();
				}
			}
		}
		return memoList;
	}
	
	/**
	 * For the image table this returns a single ImageInfo, or null when no row has the id; for any
	 * other table it returns an empty List, so callers must check the returned type.
	 */
	public Object query(String tableName,String id) {
		List<Object> memoList = new ArrayList<Object>();
		if(IdbParameter.TABLE_NAME_IMAGE.equals(tableName)){			
			Cursor c = db.query(tableName, null, IdbParameter.SELECTION_ID, new String[]{String.valueOf(id)}, null, null, null);

				ImageInfo info = null;
				for(int i = 0; c.moveToNext(); i++){
					info = new ImageInfo();
					info.setId(String.valueOf(c.getInt(0)));
					info.setTime(c.getString(1));
					info.setText(c.getString(2));
					info.setImageId(c.getString(3));
				}
				c.close();
				return info;
		}
		return memoList;
	}
	
	/**
	 * Returns one day's memos as a List of MemoInfo; the range runs from the bare date to that
	 * date at 23:59:59, and rows are read newest first.
	 */
	public Object query(int year, int month, int date) {
        Cursor cursor = db.query(IdbParameter.TABLE_NAME_MEMO, null, IdbParameter.SELECTION_TIME_BETWEEN,
                new String[]{
			year + "-" + DateTimeFormat.format(month) + "-" + DateTimeFormat.format(date),
			year + "-" + DateTimeFormat.format(month) + "-" + DateTimeFormat.format(date) + " 23:59:59"
                },
                null, null, IdbParameter.ORDER_BY_TIME_DESC);
        ArrayList<MemoInfo> memoList = new ArrayList<MemoInfo>();
        ArrayList<MemoInfo> timeSetMemoList = new ArrayList<MemoInfo>();
        for(int i = 0; cursor.moveToNext(); i++){
            MemoInfo memoInfo = new MemoInfo();
            memoInfo.setId(String.valueOf(cursor.getInt(0)));
            memoInfo.setTime(cursor.getString(1));
            memoInfo.setText(cursor.getString(2));
            memoInfo.setImageId(cursor.getString(3));
            memoInfo.setIsToDo(cursor.getString(4));
            // To-do items keep the descending time order, and the others are collected separately.
            if(memoInfo.getIsToDo()){
                memoList.add(memoInfo);
            }else{
                timeSetMemoList.add(memoInfo);
            }
        }
        // Walking the non-to-do list backwards appends those items oldest first after the to-do
        // items; for example, a cursor order of 11:00 note, 10:00 to-do, 09:00 note gives 10:00
        // to-do, 09:00 note, 11:00 note.
        for(int i = timeSetMemoList.size() - 1; i >= 0; i--){
            MemoInfo timeSetItem = timeSetMemoList.get(i);
            memoList.add(timeSetItem);
        }
        cursor.close();
        return memoList;
	}

    /**
     * Never returns null: when no row has the id, the result is a new MemoInfo with nothing set,
     * so callers must check its fields.
     */
    public MemoInfo query(int id) {
        Cursor cursor = db.query(
                IdbParameter.TABLE_NAME_MEMO, 
                null, 
                IdbParameter.SELECTION_ID,
                new String[]{ String.valueOf(id) },
                null, 
                null, 
                null
                );
        MemoInfo memoInfo = new MemoInfo();
        while (cursor.moveToNext()) {
            memoInfo.setId(String.valueOf(cursor.getInt(0)));
            memoInfo.setTime(cursor.getString(1));
            memoInfo.setText(cursor.getString(2));
            memoInfo.setImageId(cursor.getString(3));
            memoInfo.setIsToDo(cursor.getString(4));
        };
        cursor.close();
        return memoInfo;
    }
	
	/**
	 * Returns false when the insert reports -1 or throws.
	 */
	public boolean insertMemo(String time,String text,String imageId,boolean isToDo){
		boolean execState=true;
		try {	
			ContentValues initialValues = new ContentValues();
			initialValues.put("time", time);
			initialValues.put("text", text);
			initialValues.put("image", imageId);
			initialValues.put("todo", String.valueOf(isToDo));
			execState = db.insert(IdbParameter.TABLE_NAME_MEMO, null, initialValues) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			execState = false;
		}
		return execState;
	}
	
	public boolean insertImage(String time,String text,String imageId){
		boolean execState=true;
		try {	
			ContentValues initialValues = new ContentValues();
			initialValues.put("time", time);
			initialValues.put("text", text);
			initialValues.put("image", imageId);
			execState = db.insert(IdbParameter.TABLE_NAME_IMAGE, null, initialValues) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			execState = false;
		}
		return execState;
	}
	
	/**
	 * Like update, this returns true unless an exception is thrown, even when no row has the given
	 * id.
	 */
	public boolean updateMemo(String id,String time,String text,String imageId,boolean isToDo) {
		boolean execState=true;
		try {
			ContentValues values= new ContentValues();
			values.put("time", time);
			values.put("text", text);
			values.put("image", imageId);
			values.put("todo", String.valueOf(isToDo));
			db.update(IdbParameter.TABLE_NAME_MEMO, values, IdbParameter.WHERE_CLAUSE_ID,new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
			execState = false;
		}
		return execState;
	}
	
	public boolean updateImage(String id,String time,String text,String imageId) {
		boolean execState=true;
		try {
			ContentValues values= new ContentValues();
			values.put("time", time);
			values.put("text", text);
			values.put("image", imageId);
			db.update(IdbParameter.TABLE_NAME_IMAGE, values, IdbParameter.WHERE_CLAUSE_ID,new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
			execState = false;
		}
		return execState;
	}
	/**
	 * Counts sqlite_master entries of type table with the trimmed name; an exception inside the
	 * query leaves the result false.
	 */
	public boolean tableIsExits(String tableName){   
        boolean result = false;   
        if(tableName == null){   
            return false;   
        }   
        Cursor cursor = null;   
       try {   
        String sql = "SELECT COUNT(*) FROM Sqlite_master  WHERE type ='table' AND name = ?";   
        cursor = db.rawQuery(sql, new String[]{tableName.trim()});   
        if(cursor.moveToNext()){   
         int count = cursor.getInt(0);   
         if(count>0){   
          result = true;   
         }   
         
        }   
                       
       } catch (Exception e) {   
       }   
       cursor.close();
         return result;   
       }   
	/**
	 * After this call the other methods can no longer use db: the write methods catch the
	 * resulting exception and return false, while the query methods let it propagate.
	 */
	public void close() {
		db.close();
	}
	public boolean isOpen() {
		return db.isOpen();
	}
	
	/**
	 * Scans the rows of tabName that have the given is_hospital value, in no set order, and
	 * returns the _id of the first one whose inspection_date contains inspectionDate, or -1 when
	 * none does. insert uses this to turn a second record for the same day into an update.
	 */
	private int tryToGetIdByTabNameAndInspection(String tabName, String inspectionDate, String isHospital) {
		int id = -1;
		Cursor cursor = db.query(
				tabName, 
				null, 
				IdbParameter.SELECTION_TYPE_EQUALS, 
				new String[] { isHospital }, 
				null, 
				null, 
				null
			);
		while (cursor.moveToNext()) {
			String inspectionDateStr = cursor.getString(1);
			if (inspectionDateStr.contains(inspectionDate)) {
				id = cursor.getInt(0);
				break;
			}
		}
		cursor.close();
		return id;
	}
}
