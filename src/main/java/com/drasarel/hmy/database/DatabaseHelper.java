/*
 * Opens or creates the SQLite database named and versioned in DatabaseInfo. It builds the Notice
 * table when the database is first created, and on an upgrade it drops the table and rebuilds it
 * empty, so stored rows are lost.
 */
package com.drasarel.hmy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	
	public DatabaseHelper(Context context) {
		super(context, DatabaseInfo.DATABASE_NAME, null,
				DatabaseInfo.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.i("database1", "建表。。。");
		db.execSQL(DatabaseInfo.DATABASE_CREATE_A);
		Log.i("database1", "建表成功");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseInfo.DATABASE_TABLE_CA);
		onCreate(db);
	}


}
