/*
 * Wraps insert, delete, select and update on a database the caller already holds. Insert and
 * delete go through the SQLiteDatabase helper methods, while select and update build one SQL
 * statement by joining their text arguments.
 */
package com.brivovo.wanshida.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thin CRUD over an already open database. Table, column, set and where arguments are SQL text
 * pasted in as given; the caller opens and closes the database.
 */
public class DBUtil {

	public static void insertData(SQLiteDatabase db, String tableName, ContentValues values) {
		db.insert(tableName, null, values);
	}

	/**
	 * A null where deletes every row.
	 */
	public static void deleteDataSQL(SQLiteDatabase db, String tableName, String where) {
		db.delete(tableName, where, null);
	}

	/**
	 * columns is a select list such as "*" or "productid,count"; a null where selects every row.
	 */
	public static Cursor selectDataSQL(SQLiteDatabase db, String tableName, String columns, String where) {
		// For example, columns "productid,count", table "goods" and where "count>0" give "select
		// productid,count from goods where count>0".
		String sql = "select " + columns + " from " + tableName;
		if (where != null) {
			sql += " where " + where;
		}
		// The Cursor comes back open, so the caller must close it, and do so before closing the
		// database.
		return db.rawQuery(sql, null);
	}

	/**
	 * set is an assignment list such as "count=3".
	 */
	public static void updateDataSQL(String tableName, SQLiteDatabase db, String set, String where) {
		// Unlike deleteDataSQL, the where clause is always appended, so a condition must be
		// passed. The table name comes before db in this signature.
		db.execSQL("update " + tableName + " set " + set + " where " + where);
	}
}
