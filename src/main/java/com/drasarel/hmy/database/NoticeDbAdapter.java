/*
 * Wraps the Notice table. open() must run first, because it builds the helper and the writable
 * database that every other method uses; close() releases both. Inserts, lookups by phone and
 * deletes by id are synchronized on the adapter instance. updateArea empties the table by dropping
 * and recreating it.
 */
package com.drasarel.hmy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class NoticeDbAdapter {

	private final Context mCtx;

	private DatabaseHelper mDbHelper;

	private SQLiteDatabase mDb;

	public NoticeDbAdapter(Context ctx) {
		mCtx = ctx;
	}

	public NoticeDbAdapter open() throws SQLException {

		Log.i("database1", "打开数据库。。。");
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		Log.i("database1", "打开数据成功");
		return this;
	}

	public void close() {
		mDb.close();
		mDbHelper.close();
		Log.i("database1", "关闭数据库。。。");
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
	 */
	public synchronized long create(String Phone, String Content) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(DatabaseInfo.A_Phone, Phone);
		initialValues.put(DatabaseInfo.A_Content, Content);
		return mDb.insert(DatabaseInfo.DATABASE_TABLE_CA, null, initialValues);
	}

	/**
	 * The cursor holds every row whose Phone equals the argument, and the caller has to close it.
	 */
	public synchronized Cursor getNotice(String Phone) {
		return mDb.rawQuery("select * from " + DatabaseInfo.DATABASE_TABLE_CA
				+ " where " + DatabaseInfo.A_Phone + " = ?",
				new String[] { Phone });
	}

	public synchronized void insertNotice(String Phone, String Content) {
		Log.i("database1", "开始插入Phone " + Phone + " Content " + Content);
		// An exception inside the try skips setTransactionSuccessful, so endTransaction rolls the
		// insert back, yet the method still returns normally and logs success.
		mDb.beginTransaction();
		try {

			mDb.execSQL("insert" + " OR IGNORE into "
					+ DatabaseInfo.DATABASE_TABLE_CA + " " + "values"
					+ "(null" + " ," + "? , ?)", new String[] { Phone, Content });
			mDb.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			mDb.endTransaction();
		}
		Log.i("database1", "插入成功！");
	}

	public synchronized int removeNotice(String id) {
		return mDb.delete(DatabaseInfo.DATABASE_TABLE_CA,
				DatabaseInfo.A_ID + " = ?", new String[] { id });
	}

	public synchronized void updateArea() {
		mDb.execSQL("DROP TABLE IF EXISTS " + DatabaseInfo.DATABASE_TABLE_CA);
		mDb.execSQL(DatabaseInfo.DATABASE_CREATE_A);
		Log.d("DATABASE", "清空AREA表成功！");
	}
}
