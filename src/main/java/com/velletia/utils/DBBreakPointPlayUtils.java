/*
 * Stores per-book playback positions and a reading-track flag in a SQLite file under the app's
 * files directory. createDB must be called first: it opens the database into a static field that
 * every other method uses, and returns the instance on which createTable and createTrackTable run.
 * endMusic keeps one row per book by deleting any old row and inserting a new one. The newest save
 * therefore gets the highest _id, and getPlayHistory, ordered by _id descending, lists it first.
 * Saved positions are read back 2000 lower than stored, or as 0.
 */
package com.velletia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBBreakPointPlayUtils {
	
	private static DBBreakPointPlayUtils dbUtils = new DBBreakPointPlayUtils();
	private static SQLiteDatabase db;
	private static String tableName = "music";
	private static String tableTrack = "track";

	public static DBBreakPointPlayUtils createDB(Context context) {
		// The database is opened only once, and later calls reuse the first handle whatever
		// context they pass.
		if (db == null)
			db = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().getPath() + "/music.db", null);
		return dbUtils;
	}

	public void createTable() { // 创建表
		String stu_table = "create table if not exists " + tableName
				+ "(_id integer primary key autoincrement,bookId integer,bookCover varchar(150),bookName varchar(150),isFree integer,breakPoint integer)";
		db.execSQL(stu_table);
	}
	
	public void createTrackTable() { // 创建表
		String stu_table = "create table if not exists " + tableTrack + "(_id integer primary key autoincrement,readed integer)";
		db.execSQL(stu_table);
	}

	//设置已阅读
	public static void insertTrack(int track) {
		ContentValues cv = new ContentValues();
		cv.put("readed", track);
		db.insert(tableTrack, null, cv);
	}

	//是否读取过书籍
	public static boolean readedBook(){
		// Only the first row returned is examined, and an empty table gives false.
		Cursor cursor = db.query(tableTrack, null, null, null, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			// Column 1 is readed (column 0 is _id), so the result is true only when that first row
			// holds READ_END.
			int ss = cursor.getInt(1);
			if(ss == Constants.TRACK.READ_END){
				return true;
			}else {
				return false;
			}
		}
		return false;
	}

	private static void insert(int bookId, String bookCover, String bookName, int isFree, int breakPoint) {
		ContentValues cv = new ContentValues();
		cv.put("bookId", bookId);
		cv.put("bookCover", bookCover);
		cv.put("bookName", bookName);
		cv.put("isFree", isFree);
		cv.put("breakPoint", breakPoint);
		db.insert(tableName, null, cv);
	}

	private static void delete(int bookId) {
		String sql = " bookId = " + "\"" + bookId + "\"" + " ";
		db.delete(tableName, sql, null);
	}

	private static boolean isExist(int bookId) {
		String sql = " bookId = " + bookId + " ";
		Cursor cursor = db.query(tableName, null, sql, null, null, null, null);
		if (cursor != null && cursor.moveToFirst())
			return true;
		return false;
	}

	private static int getBreakPoint(int bookId) {
		int breakPoint = 0;
		String sql = " bookId = " + bookId + " ";
		String[] c = new String[] { "breakPoint" };
		Cursor cursor = db.query(tableName, c, sql, null, null, null, null);
		
		if (cursor != null && cursor.moveToFirst()) {
			breakPoint = cursor.getInt(0);
			// Stored values below 2000 read back as 0 and larger ones are reduced by 2000; for
			// example, 65000 gives 63000 and 1500 gives 0.
			if(breakPoint >= 2000)
				breakPoint -= 2000;
			else
				breakPoint = 0;
		}
		return breakPoint;
	}

	public static int getBreakPointTime(int bookId) {
		// For an unknown book this returns 0, the same value getBreakPoint would give when no row
		// matches.
		if (!isExist(bookId)){ 
			return 0;
		} else {
			return getBreakPoint(bookId);
		}
	}

	public static void endMusic(int bookId, String bookCover, String bookName, int isFree, int breakPoint) {
		if (!isExist(bookId)){
			insert(bookId, bookCover, bookName, isFree, breakPoint);
		}
		else {
			// Delete-then-insert rather than an update, so the book's row gets a new, highest _id
			// and moves to the top of the history.
			delete(bookId);
			insert(bookId, bookCover, bookName, isFree, breakPoint);
		}
	}

	public static List<Map<String, String>> getPlayHistory() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String sql = " _id DESC ";
		Cursor cursor = db.query(tableName, null, null, null, null, null, sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				// Columns are read by position in table-creation order (1 bookId, 2 bookCover, 3
				// bookName, 4 isFree, 5 breakPoint), and integers are turned into strings.
				map.put("bookId",""+cursor.getInt(1));
				map.put("bookCover",cursor.getString(2));
				map.put("bookName",cursor.getString(3));
				map.put("isFree",""+cursor.getInt(4));
				map.put("breakPoint",""+cursor.getInt(5));
				list.add(map);
			}
			// A non-null cursor yields a list, possibly empty; null is returned only when the
			// query gives no cursor.
			return list;
		}
		return null;
	}
	
	public static void deleteHistory() {
		// This clears every row of the music table, while the track table is left untouched.
		db.delete(tableName, null, null);
	}
}
