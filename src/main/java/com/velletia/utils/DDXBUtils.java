/*
 * Keeps one playback position per audio item in a separate SQLite file, using the caller's id
 * directly as the row's _id. createDB reopens the database on every call and returns the shared
 * instance, on which createTable must run before any save. endMusic inserts a new row, or updates
 * only breakPoint when the id exists, so bookName and bookUrl keep their first saved values.
 * getBreakPointTime reads the position back 2000 lower than stored, or 0.
 */
package com.velletia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DDXBUtils {
	private static DDXBUtils DDXBUtils = new DDXBUtils();
	private static SQLiteDatabase db;
	private static String tableName = "audio";
	
	public static DDXBUtils createDB(Context context) {
		db = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().getPath() + "/audio.db", null);
		return DDXBUtils;
	}

	public void createTable() { // 创建表
		String stu_table = "create table if not exists " + tableName
				+ "(_id integer primary key autoincrement,breakPoint integer,bookName varchar(50),bookUrl varchar(100))";
		db.execSQL(stu_table);

	}

	private static void insert(int id, int breakPoint, String bookName, String bookUrl) {
		ContentValues cv = new ContentValues();
		// An explicit _id overrides autoincrement, so each item needs its own id or the insert
		// clashes with an existing row.
		cv.put("_id", id);
		cv.put("breakPoint", breakPoint);
		cv.put("bookName", bookName);
		cv.put("bookUrl", bookUrl);
		db.insert(tableName, null, cv);
	}

	private static void update(int id, int breakPoint) {
		String sql = " UPDATE " + tableName + " set breakPoint = " + breakPoint + "  WHERE _id = " + id + " ";
		db.execSQL(sql);
	}

	private static boolean isExist(int id) {
		String sql = " _id = " + id + " ";
		Cursor cursor = db.query(tableName, null, sql, null, null, null, null);
		if (cursor != null && cursor.moveToFirst())
			return true;
		return false;
	}

	private static int getBreakPointByDb(int id) {
		int breakPoint = 0;
		String sql = " _id = " + id + " ";
		String[] c = new String[] { "breakPoint" };
		Cursor cursor = db.query(tableName, c, sql, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			breakPoint = cursor.getInt(0);
			// Stored 5000 reads back as 3000, stored 2000 as 0, and anything below 2000 also as 0.
			if(breakPoint >= 2000)
				breakPoint -= 2000;
			else
				breakPoint = 0;
		}
		return breakPoint;
	}

	public static int getBreakPointTime(int id) {
		if (!isExist(id)){ 
			return 0;
		} else {
			return getBreakPointByDb(id);
		}
	}

	public static void endMusic(int id, int currentTime, String bookName, String bookUrl) {
		if (!isExist(id)){ 
			insert(id, currentTime, bookName, bookUrl);
		}
		else {
			update(id, currentTime);
		}
	}
}
