/*
 * Gives the address picker its province, city and zone lists. createDataBase must run before any
 * query: it copies the bundled asset over the database file, and since onCreate and onUpgrade do
 * nothing, tables and rows come only from that copy. Without it the opened database would have no
 * such tables and every query would fail. Each list query goes through DataBaseManager.query with
 * ADDRESS_MAPPER, and an id taken from one level feeds the query for the next level down.
 */
package com.brivovo.wanshida.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivovo.wanshida.model.AddressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Province, city and zone lists for the address picker, read from a prebuilt SQLite file copied
 * from assets, as DatabaseHelper does. Tables: province(id, name), city(id, provinceid, name),
 * zone(id, cityid, name).
 */
public class ProvinceCityZoneDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "province_city_zone.db";

	private final Context context;

	private static final int DELETE_DB_SUCCESS = 1;

	private static final int DELETE_DB_FAILED = 2;

	private static final int DELETE_DB_NOT_EXIST = 3;

	public ProvinceCityZoneDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Overwrites the database file with the copy bundled in assets.
	 */
	public void createDataBase() {
		try {
			copyDataBase();
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException is rethrown as an unchecked Error, so callers need no try block and
			// a failed copy cannot pass unnoticed.
			throw new Error("Error copying database");
		}
	}

	private void copyDataBase() throws IOException {
		InputStream myInput = context.getAssets().open(DB_NAME);
		// The same file SQLiteOpenHelper opens for DB_NAME.
		File dbFile = context.getDatabasePath(DB_NAME);
		// Creates the databases directory, which may not exist yet if no database has ever been
		// opened.
		dbFile.getParentFile().mkdirs();
		OutputStream myOutput = new FileOutputStream(dbFile);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns -1 at end of stream. For example, a
		// 2500-byte asset takes writes of 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * @return one of the DELETE_DB_* codes
	 */
	public int deleteDBFile() {
		// Calling this twice in a row returns DELETE_DB_SUCCESS and then DELETE_DB_NOT_EXIST.
		File dbFile = context.getDatabasePath(DB_NAME);
		if (dbFile.exists()) {
			if (dbFile.delete()) {
				return DELETE_DB_SUCCESS;
			} else {
				return DELETE_DB_FAILED;
			}
		} else {
			return DELETE_DB_NOT_EXIST;
		}
	}

	public List<AddressInfo> getProvinceList() {
		// Rows come back ordered by id. The select lists must keep id first and name second,
		// because the mapper reads columns by position.
		return DataBaseManager.query(this, "select id,name from province order by id", null, ADDRESS_MAPPER);
	}

	public List<AddressInfo> getCityList(String provinceId) {
		// provinceId is bound as a ? argument rather than pasted into the SQL text.
		return DataBaseManager.query(this, "select id,name from city where provinceid=? order by id",
				new String[] { provinceId }, ADDRESS_MAPPER);
	}

	public List<AddressInfo> getZoneList(String cityId) {
		return DataBaseManager.query(this, "select id,name from zone where cityid=? order by id",
				new String[] { cityId }, ADDRESS_MAPPER);
	}

	/**
	 * Shared by all three queries. It reads column 0 as the id and column 1 as the name, so it
	 * fits any select of id followed by name.
	 */
	private static final DataBaseManager.RowMapper<AddressInfo> ADDRESS_MAPPER = new DataBaseManager.RowMapper<AddressInfo>() {
		@Override
		public AddressInfo mapRow(Cursor cursor) {
			return new AddressInfo(cursor.getString(0), cursor.getString(1));
		}
	};
}
