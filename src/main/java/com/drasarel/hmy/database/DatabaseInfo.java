/*
 * Holds the database name and version, the column names, and the CREATE statement for one Notice
 * table: an autoincrement _id key plus nullable Phone varchar(11) and Content varchar(200)
 * columns.
 */
package com.drasarel.hmy.database;

public class DatabaseInfo {

	/**
	 * Raising this makes DatabaseHelper drop and recreate the table.
	 */
	public static final int DATABASE_VERSION = 1;
	public static String DATABASE_NAME = "hmy.db3";

	// 配置列表
	public static final String A_ID = "_id";

	public static final String A_Phone = "Phone";

	public static final String A_Content = "Content";

	public static final String DATABASE_TABLE_CA = "Notice";

	public static final String DATABASE_CREATE_A = "create table "
			+ DATABASE_TABLE_CA + " (" + A_ID
			+ " integer primary key autoincrement, " + " " + A_Phone
			+ " varchar(" + "11" + ") DEFAULT NULL, " + " " + A_Content
			+ " varchar(" + "200" + ") DEFAULT NULL" + ")";

}
