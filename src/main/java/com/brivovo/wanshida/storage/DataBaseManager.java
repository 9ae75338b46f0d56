/*
 * Runs raw SQL through a SQLiteOpenHelper and turns cursor rows into objects with a
 * caller-supplied RowMapper, keeping either the first row or every row. Both query methods hand
 * the cursor and database to free in a finally block, so both are closed after every call.
 */
package com.brivovo.wanshida.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问
 * 
 */
public class DataBaseManager {
	public static <T> T queryForObject(SQLiteOpenHelper SQLiteOpenHelper, String sql, String[] args, RowMapper<T> rowMapper){
		T bean = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		
		try {

			database = SQLiteOpenHelper.getWritableDatabase();
			cursor = database.rawQuery(sql, args);

			// The loop stops after the first mapped row, so a query that matches 3 rows returns
			// only the first one. With no rows, bean stays null.
			while (cursor.moveToNext()) {//move to next one ,so it is only one object
				 bean =rowMapper.mapRow(cursor);
				break;
			}
			
		} catch (Exception e) {
			// Any exception, including one thrown by mapRow, gives null. A null result can
			// therefore mean either no row or a failure.
			bean = null;
			e.printStackTrace();
		} finally {
			free(database, cursor);
		}
		return bean;
	}
	
	public static <T> List<T> query(SQLiteOpenHelper SQLiteOpenHelper, String sql, String[] args, RowMapper<T> rowMapper) {
		List<T> list = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;

		try {
			// The list is created before the query runs, so no rows give an empty list. A later
			// exception returns whatever rows were mapped before it.
			list = new ArrayList<T>();
			database = SQLiteOpenHelper.getWritableDatabase();
			cursor = database.rawQuery(sql, args);

			while (cursor.moveToNext()) {
				T entity = rowMapper.mapRow(cursor);
				list.add(entity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			free(database, cursor);
		}
		return list;
	}

	private static void free(SQLiteDatabase database, Cursor cursor) {
		if (cursor!=null && !cursor.isClosed()) {
			cursor.close();
		}
		if (database!=null && database.isOpen()) {
			database.close();
		}
	}
	
	
	
    public interface RowMapper<T> {  
        T mapRow(Cursor cursor);  
    }  
    
    



}
