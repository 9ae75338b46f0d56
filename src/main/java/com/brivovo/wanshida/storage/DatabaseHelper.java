/*
 * Keeps a local SQLite cache for the app: the signed-in user and their QQ and Sina bindings, extra
 * account counters, the collection and shopping cart, product details with their picture URLs,
 * welcome pages, the two-level product catalog, home page ads and membership cards. The tables are
 * not built here; createDataBase copies a ready-made database from the assets into the folder
 * where SQLiteOpenHelper opens that file name, so this copy must be in place before any query
 * runs. Most methods get their own connection through getWritableDatabase or getReadableDatabase
 * and close it before returning, so calls can be made one after another without the caller holding
 * a connection. The user methods share the static Utility.currentUser: storeUserInfo and
 * updateUserInfo read it, initUserInfo fills it, and the binding inserts copy its email. Several
 * writers replace a whole table or a product's rows by deleting first and then inserting, so
 * readers only ever see the latest list from the caller.
 */
package com.brivovo.wanshida.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.BindQQInfo;
import com.brivovo.wanshida.model.BindSinaInfo;
import com.brivovo.wanshida.model.ImageExtend;
import com.brivovo.wanshida.model.IndexAdInfo;
import com.brivovo.wanshida.model.MembershipCardSortBean;
import com.brivovo.wanshida.model.MenuCollectItemBean;
import com.brivovo.wanshida.model.MyMembershipcardBean;
import com.brivovo.wanshida.model.ProductDetailBean;
import com.brivovo.wanshida.model.ProductFirstClassBean;
import com.brivovo.wanshida.model.ProductSecondClassBean;
import com.brivovo.wanshida.model.ShopCartProductBean;
import com.brivovo.wanshida.model.User;
import com.brivovo.wanshida.model.UserExtra;
import com.brivovo.wanshida.model.WelcomeInfo;
import com.brivovo.wanshida.utils.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends SQLiteOpenHelper at schema version 1 mainly for its open and close handling of one fixed
 * file. Many queries below read columns by position, so they depend on the column order inside the
 * copied asset file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private final String TAG = DatabaseHelper.class.getSimpleName();
	
	/**
	 * Folder of the database file, ending in a separator. The constructor sets it, and because it
	 * is static every instance shares the value from the most recent construction.
	 */
	private static String DB_PATH;
	private static String DB_NAME = "keshangtong.db";
	/**
	 * Not final because addWelcome rebuilds it from the current Constant.getFILE_ROOT() on each
	 * call. The membership card path below is computed only once, when the class loads.
	 */
	private static String WELCOME_FILEPATH = Constant.getFILE_ROOT()
													+ File.separator
													+ "welcome" + File.separator;
	
	private static final String MEMBERSHIP_CARD_FILEPATH = Constant.getFILE_ROOT()
													+ File.separator
													+ "memebershipcard" + File.separator;
	
	private final Context context;

	/**
	 * One of the three result codes that deleteDBFile returns.
	 */
	public static final int DELETE_DB_SUCCESS = 1;

	public static final int DELETE_DB_FAILED = 2;

	public static final int DELETE_DB_NOT_EXIST = 3;
	
	/**
	 * Counts calls to the getWritableDatabase override and is only written to the log. It is never
	 * decremented, so it counts opens, not connections that are open right now.
	 */
	private static int openCount = 0;

	public DatabaseHelper(Context context) {
		// Version 1 together with the empty onCreate and onUpgrade means SQLiteOpenHelper never
		// builds or migrates the schema itself.
		super(context, DB_NAME, null, 1);
		this.context = context;
		// The path must match where SQLiteOpenHelper opens DB_NAME for the copied file to be the one
		// in use.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
	}

	/**
	 * Left empty: the tables come from the asset file that createDataBase copies.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Nothing to migrate while the version passed to the constructor stays at 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Copies every time it is called and replaces the existing file. It wraps the checked
	 * IOException in an Error, so a failed copy stops the caller instead of leaving it with a
	 * database that has no tables.
	 */
	public void createDataBase() {
		try {
			copyDataBase();
		} catch (IOException e) {
			e.printStackTrace();
			throw new Error("Error copying database");
		}
	}

	/**
	 * Copies the database from the local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed.
	 */
	private void copyDataBase() throws IOException {
		// The asset has the same name as the target file, so one constant names both ends of the
		// copy.
		InputStream myInput = context.getAssets().open(DB_NAME);
		File database = new File(DB_PATH);
		// The databases folder may not exist yet before the first open, and FileOutputStream
		// cannot create missing parent folders.
		if (!database.exists()) {
			database.mkdirs();
		}
		String outFileName = DB_PATH + DB_NAME;
		// Opening the stream without append truncates any existing file, so all data stored
		// earlier is lost.
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		// Copies 1024 bytes per pass until read returns -1 at the end of the asset. For a
		// 2500-byte asset the passes are 1024, 1024 and 452 bytes, then the loop ends.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * delete database
	 * 
	 * @return
	 */
	public int deleteDBFile() {
		// Only removes the file; an open connection from this helper is left as it is. The result
		// is DELETE_DB_NOT_EXIST when there is no file, otherwise success or failure of
		// File.delete.
		File dbFile = new File(DB_PATH + DB_NAME);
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

	/**
	 * 保存用户信息到数据库
	 */
	public void storeUserInfo() {
		// Writes the in-memory Utility.currentUser, so that object must already hold the account
		// to save.
		SQLiteDatabase db = this.getWritableDatabase();
		User user = Utility.currentUser;
		try {
			// Deleting by userid before the insert keeps at most one row per user, so calling this
			// again overwrites the account instead of adding a duplicate.
			db.delete("userinfo", "userid=?", new String[] { String.valueOf(user.getUserId()) });
			ContentValues values = new ContentValues();
			values.put("userid", user.getUserId());
			values.put("useremail",user.getUserEmail());
			values.put("userpassword",user.getUserPassword());
			values.put("integral",user.getIntegral());
			values.put("phonenumber",user.getPhoneNumber());
			// The boolean is stored as 1 or 0; initUserInfo turns it back with cursor value == 1.
			values.put("bindwoo",(user.isBindWoo()?1:0));
			values.put("woousername",user.getWooUserName());
			values.put("woopassword",user.getWooPassword());
			values.put("woointegral",user.getWooIntegral());
			values.put("nickname", user.getUserNickName());
			DBUtil.insertData(db, "userinfo", values);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}

	/**
	 * 绑定沃商店更新用户信息
	 * 
	 * @param bind_status
	 * @param woo_account
	 * @param woo_password
	 * @param change_count
	 */
	public void updateUserInfo(int bind_status, String woo_account, String woo_password,
			int change_count) {
		// Changes only the three Woo columns of the current user's row. If storeUserInfo has not
		// written that row yet, the update matches nothing and nothing is inserted.
		SQLiteDatabase db = this.getWritableDatabase();
		User user = Utility.currentUser;
		ContentValues contentValues = new ContentValues();
		contentValues.put("bindwoo", bind_status);
		contentValues.put("woousername", woo_account);
		contentValues.put("woopassword", woo_password);
		try {
			db.update("userinfo", contentValues, "userid=?", new String[] { String.valueOf(user.getUserId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}

	/**
	 * init userdata
	 * 
	 * @param userid
	 */
	public void initUserInfo(String userid) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Reads columns 1 to 10 by position, which assumes the table has its id at position 0
		// followed by userid, email, password, integral, phone, bindwoo, Woo name, Woo password,
		// Woo integral and nickname. With no matching row Utility.currentUser keeps its old
		// values; with several rows the last one wins.
		Cursor cursor = db.query("userinfo", null, "userid=?", new String[] { userid }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				Utility.currentUser.setUserId(cursor.getString(1));
				Utility.currentUser.setUserEmail(cursor.getString(2));
				Utility.currentUser.setUserPassword(cursor.getString(3));
				Utility.currentUser.setIntegral(cursor.getInt(4));
				Utility.currentUser.setPhoneNumber(cursor.getString(5));
				Utility.currentUser.setBindWoo(cursor.getInt(6)==1);
				Utility.currentUser.setWooUserName(cursor.getString(7));
				Utility.currentUser.setWooPassword(cursor.getString(8));
				Utility.currentUser.setWooIntegral(cursor.getInt(9));
				Utility.currentUser.setUserNickName(cursor.getString(10));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	
	/**
	 * 保存QQ绑定信息
	 * @param qqBindInfo
	 */
	public void storeBindQQInfo(String userid,BindQQInfo qqBindInfo){
		// Always clears the user's previous QQ binding first. Passing null therefore just unbinds;
		// the early return still reaches finally, so the connection is closed.
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db.delete("bindqqweiboinfo", "userid=?", new String[] { userid });
			if(qqBindInfo==null)return;
			Object[] args = { userid, Utility.currentUser.getUserEmail(), qqBindInfo.getQQ_OPEN_ID(),
								qqBindInfo.getQQ_NONCE(), qqBindInfo.getQQ_SIGNATURE_METHOD(), qqBindInfo.getQQ_TOKEN(),
								qqBindInfo.getQQ_VERITIER(), qqBindInfo.getQQ_TIME_STAMP() };
			// The leading null lets SQLite assign the id column. The eight placeholders fill the
			// remaining columns in table order, with userid and the current user's email first.
			db.execSQL("insert into bindqqweiboinfo values(null,?,?,?,?,?,?,?,?)", args);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	
	
	/**
	 * 获取当前用户绑定的QQ信息
	 * 
	 * @param userid
	 * @return
	 */
	public BindQQInfo getUserBindQQInfo(String userid) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Positions 3 to 8 skip the id, userid and email columns that storeBindQQInfo wrote first.
		// The break keeps only the first row, and null comes back when the user has no row.
		Cursor cursor = db.query("bindqqweiboinfo", null, "userid=?", new String[] { userid }, null, null, null);
		BindQQInfo qqBindInfo = null;
		try {
			while(cursor.moveToNext()){
				qqBindInfo = new BindQQInfo();
				qqBindInfo.setQQ_OPEN_ID(cursor.getString(3));
				qqBindInfo.setQQ_NONCE(cursor.getString(4));
				qqBindInfo.setQQ_SIGNATURE_METHOD(cursor.getString(5));
				qqBindInfo.setQQ_TOKEN(cursor.getString(6));
				qqBindInfo.setQQ_VERITIER(cursor.getString(7));
				qqBindInfo.setQQ_TIME_STAMP(cursor.getString(8));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return qqBindInfo;
	}
	
	
	/**
	 * 保存新浪绑定信息
	 * @param sinaBindInfo
	 */
	public void storeBindSinaInfo(String userid,BindSinaInfo sinaBindInfo){
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			// Same replace-or-clear pattern as storeBindQQInfo: the old row is deleted and null
			// just removes the binding.
			db.delete("bindsinaweiboinfo", "userid=?", new String[] { userid });
			if(sinaBindInfo==null)return;
			Object[] args = { userid, Utility.currentUser.getUserEmail(),
								sinaBindInfo.getSINA_TOKEN(), sinaBindInfo.getSINA_EXPIRES_IN() };
			db.execSQL("insert into bindsinaweiboinfo values(null,?,?,?,?)", args);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	
	/**
	 * 获取新浪绑定信息
	 * @param userid
	 * @return
	 */
	public BindSinaInfo getUserBindSinaInfo(String userid){
		SQLiteDatabase db = this.getWritableDatabase();
		// The two named columns become cursor positions 0 and 1, so the reads below do not depend
		// on the table's column order. Returns null when no row exists.
		Cursor cursor = db.query("bindsinaweiboinfo", new String[] { "sinatoken", "sinaexprisein" },
				"userid=?", new String[] { userid }, null, null, null);
		BindSinaInfo sinaBindInfo = null;
		try {
			while(cursor.moveToNext()){
				sinaBindInfo = new BindSinaInfo();
				sinaBindInfo.setSINA_TOKEN(cursor.getString(0));
				sinaBindInfo.setSINA_EXPIRES_IN(cursor.getString(1));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return sinaBindInfo;
	}
	
	
	/**
	 * 更新用户扩展表
	 * @param userid
	 * @param integralCount
	 * @param str_set
	 */
	public void updateUserExtraInfo(String userid,int integralCount,String str_set){
		// Updates the row when it exists and inserts it otherwise. hasUserExtraRow opens and
		// closes its own connection before this one is opened. In the update path integralCount is
		// ignored; in the insert path str_set is ignored.
		Debug.v(TAG,"更新用户扩展表,userid:"+userid);
		SQLiteDatabase db = null;
		try {
			if(this.hasUserExtraRow(userid)){
				Debug.v(TAG,"userExtraInfo已存在，更新数据,set:"+str_set);
				db = this.getWritableDatabase();
				// str_set is pasted into the SQL as a raw SET list: with "a=1,b=2" the statement
				// becomes "update userextrainfo set a=1,b=2 where userid=?". The caller must pass
				// valid column assignments.
				db.execSQL("update userextrainfo set " + str_set + " where userid=?", new Object[] { userid });
			}else{
				Debug.v(TAG,"userExtraInfo不存在，添加一条新数据");
				db = this.getWritableDatabase();
				// By position, integralCount lands at index 5, which getUserExtra reads back as
				// the current integral. Index 2 gets 'no' and every other counter starts at 0.
				db.execSQL("insert into userextrainfo values(null,?,'no',0,0,?,0,0,0,0)",
						new Object[] { userid, integralCount });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	/**
	 * 更新用户扩展表
	 * @param userid
	 * @param cid
	 * @param str_set
	 */
	public void userRegistUpdateExtraInfo(String userid,int cid,String str_set){
		// Same flow as updateUserExtraInfo, but a new row takes cid instead of an integral.
		Debug.v(TAG,"更新用户扩展表,userid:"+userid);
		SQLiteDatabase db = null;
		try {
			if(this.hasUserExtraRow(userid)){
				Debug.v(TAG,"userExtraInfo已存在，更新数据,set:"+str_set);
				db = this.getWritableDatabase();
				db.execSQL("update userextrainfo set " + str_set + " where userid=?", new Object[] { userid });
			}else{
				Debug.v(TAG,"userExtraInfo不存在，添加一条新数据");
				db = this.getWritableDatabase();
				// cid lands at index 7, which getUserExtra reads back as the card level; the
				// integral at index 5 starts at 0.
				db.execSQL("insert into userextrainfo values(null,?,'no',0,0,0,0,?,0,0)",
						new Object[] { userid, cid });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	
	
	/**
	 * 获取用户扩展表数据
	 * @param userid
	 * @return
	 */
	public UserExtra getUserExtra(String userid){
		// Never returns null: with no row the caller gets a UserExtra with default field values.
		// Index 2, the one set to 'no' on insert, is not read.
		UserExtra extra = new UserExtra();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query("userextrainfo", null, "userid=?", new String[] { userid }, null, null, null);
		try{
			while(cursor.moveToNext()){
				extra.setNotCompleteOrder(cursor.getInt(3));
				extra.setExchangeGift(cursor.getInt(4));
				extra.setCurrentIntegral(cursor.getInt(5));
				extra.setReserveCount(cursor.getInt(6));
				extra.setCardLevel(cursor.getInt(7));
				extra.setCardNumber(cursor.getString(8));
				extra.setOldcardNumber(cursor.getString(9));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return extra;
	}
	
	
	/**
	 * Only tests whether any row for the user exists. It uses and closes its own connection, so
	 * callers open theirs after it returns.
	 */
	private boolean hasUserExtraRow(String userid){
		boolean isExist = false;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query("userextrainfo", new String[] { "_id" }, "userid=?", new String[] { userid }, null, null, null);
		try {
			isExist = cursor != null && cursor.getCount() > 0;
		} finally {
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return isExist;
	}
	
	/**
	 * tableName and whereClause go to DBUtil as raw SQL text, so the where clause must be a
	 * complete condition. Any exception leaves the result false.
	 */
	public boolean checkExist(String id,String tableName,String whereClause){
		boolean isExist = false;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = DBUtil.selectDataSQL(db, tableName,"_id", whereClause);
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					isExist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return isExist;
	}

	/**
	 * 添加收藏内容 如果已有10条，则自动删除第一条
	 * 
	 * @param item
	 */
	public void addCollection(ProductDetailBean item) {
		// Keeps the collection at 10 entries. Only a count of exactly 10 removes one row, taking
		// the first _id the query returns: with 9 rows the add makes 10, and each later add
		// removes one and inserts one. Unlike addShopcart, a row with the same productid is not
		// removed first.
		SQLiteDatabase db = this.getWritableDatabase();
		// 实例化查询
		Cursor cursor = DBUtil.selectDataSQL(db, "collection", "_id", null);
		if(cursor.getCount()==10){
			if (cursor.moveToNext()) {
				int _id = cursor.getInt(0);
				// 获取_id之后，做删除操作
				DBUtil.deleteDataSQL(db, "collection", "_id=" + _id);
	        }
		}
		try {
			ContentValues values = new ContentValues();
			values.put("productid", item.getProductId());
			values.put("title", item.getProductName());
			values.put("price", item.getPrice());
			values.put("content", item.getContent());
			values.put("update_time", item.getUpdateTime());
			// New entries start as online; updateDBByServer removes products that have since gone
			// offline.
			values.put("isonline", 1);
			values.put("showprice", (item.isShowPrice()?1:0));
			DBUtil.insertData(db, "collection", values);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}

	/**
	 * 获取收藏内容
	 */
	public List<MenuCollectItemBean> getMyCollectionContent(){
		String sql = "select * from collection";
		// Runs the query through DataBaseManager.query, which calls mapRow for each cursor row;
		// this mapper reads columns 1 to 7 by position, skipping the id.
		return DataBaseManager.query(this, sql, null, new DataBaseManager.RowMapper<MenuCollectItemBean>(){
			@Override
			public MenuCollectItemBean mapRow(Cursor cursor) {
				MenuCollectItemBean item = new MenuCollectItemBean();
				int productId = cursor.getInt(1);
				item.setProductId(productId);
				item.setTitle(cursor.getString(2));
				item.setPrice(cursor.getString(3));
				item.setContent(cursor.getString(4));
				item.setUpdateTime(cursor.getString(5));
				item.setOnline((cursor.getInt(6)==1));
				item.setShowPrice((cursor.getInt(7)==1));
				// With no idtopaths row for the product, the picture URL is left null.
				List<String> picUrls = getPicUrlsByProductId(productId);
				item.setPicUrl(picUrls.isEmpty() ? null : picUrls.get(0));
				return item;
			}
		});
	}
	
	/**
	 * 获取收藏商品的productid
	 * @return
	 */
	public List<Map<String,String>> getCollectionProductIdList(){
		// Gives each collected product as a map of string keys "productid" and "update_time"; the
		// int id is turned into its decimal string.
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = DBUtil.selectDataSQL(db, "collection", "productid,update_time", null);
		try {
			while(cursor.moveToNext()){
				Map<String,String> map = new HashMap<String,String>();
				map.put("productid",String.valueOf(cursor.getInt(0)));
				map.put("update_time", cursor.getString(1));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return list;
	}
	
	/**
	 * 根据商品id删除收藏表中的商品
	 * @param productid
	 */
	public void deleteCollectionByProductId(int productid){
		// Deletes every collection row with that product id, so any duplicates go too.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			DBUtil.deleteDataSQL(db, "collection", "productid="+productid);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	
	/**
	 * 添加购物车内容
	 * 
	 * @param item
	 */
	public void addShopcart(ProductDetailBean item) {
		// Deleting by productid first keeps one cart row per product, so adding a product again
		// resets its count to 1 instead of adding to it.
		int productId = item.getProductId();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			DBUtil.deleteDataSQL(db, "shopcart", "productid="+productId);
			ContentValues values = new ContentValues();
			values.put("productid", item.getProductId());
			values.put("title", item.getProductName());
			values.put("price", item.getPrice());
			values.put("count", 1);
			values.put("content", item.getContent());
			// hasscan is stored as the string "0", and getShopcartContent reads it back as a
			// string.
			values.put("hasscan", "0");
			values.put("update_time", item.getUpdateTime());
			values.put("isonline", 1);
			DBUtil.insertData(db, "shopcart", values);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	/**
	 * 获取购物车内容
	 */
	public List<ShopCartProductBean> getShopcartContent(){
		// Reads columns 1 to 8 by position; position 4 is the count that updateShopcartByUser
		// compares. Each product gets the first URL from getPicUrlsByProductId, or null when it
		// has none.
		List<ShopCartProductBean> list = new ArrayList<ShopCartProductBean>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = DBUtil.selectDataSQL(db, "shopcart", "*", null);
		try {
			while (cursor.moveToNext()) {
				ShopCartProductBean bean = new ShopCartProductBean();
				int productId = cursor.getInt(1);
				bean.setProductid(productId);
				bean.setTitle(cursor.getString(2));
				bean.setPrice(cursor.getString(3));
				bean.setCount(cursor.getInt(4));
				bean.setContent(cursor.getString(5));
				bean.setHasscan(cursor.getString(6));
				bean.setUpdateTime(cursor.getString(7));
				bean.setOnline((cursor.getInt(8)==1));
				// As in the collection list, a product with no stored picture gets a null picture
				// URL.
				List<String> picUrls = getPicUrlsByProductId(productId);
				bean.setPicUrl(picUrls.isEmpty() ? null : picUrls.get(0));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return list;
	}
	
	
	/**
	 * 获取购物车商品的productid
	 * @return
	 */
	public List<Map<String,String>> getShopcartProductIdList(){
		// Same shape as getCollectionProductIdList, built from the cart table.
		List<Map<String,String>> productIdList = new ArrayList<Map<String,String>>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = DBUtil.selectDataSQL(db, "shopcart", "productid,update_time", null);
		try {
			while(cursor.moveToNext()){
				Map<String,String> map = new HashMap<String,String>();
				map.put("productid",String.valueOf(cursor.getInt(0)));
				map.put("update_time",cursor.getString(1));
				productIdList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return productIdList;
	}
	
	/**
	 * 根据商品id删除购物车中的商品
	 * @param productId
	 */
	public void deleteProductInShopcart(int productId){
		// Removes every cart row for the product.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			DBUtil.deleteDataSQL(db, "shopcart", "productid="+productId);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	
	/**
	 * 根据用户的操作更新购物车<br>
	 * 更新商品数量或删除商品
	 * 
	 * @param list
	 */
	public void updateShopcartByUser(List<ShopCartProductBean> list) {
		// Treats list as the cart the user now wants. A stored product whose count changed is
		// updated, one missing from list is deleted, and products in list that are not stored are
		// not added. For example, stored {5:2, 7:1} with list {5:3} sets product 5 to count 3 and
		// deletes product 7.
		SQLiteDatabase db = this.getWritableDatabase();
		List<Integer> deleteList = new ArrayList<Integer>();
		Cursor cursor = DBUtil.selectDataSQL(db, "shopcart", "productid,count", null);
		try {
			while(cursor.moveToNext()){
				boolean deleteIt = true;
				int productId = cursor.getInt(0);
				int count = cursor.getInt(1);
				for(int i=0;i<list.size();i++){
					// Matches by product id only; the first matching entry in list decides, and
					// the break skips the rest.
					if(list.get(i).getProductid()!=productId)continue;
					if(list.get(i).getCount()!=count){
						Debug.v(TAG,"productId="+productId+",数量发生了变化，新的数量为:"+list.get(i).getCount());
						String str_set = "count="+list.get(i).getCount();
						String str_where = "productid="+productId;
						DBUtil.updateDataSQL("shopcart", db, str_set, str_where);
					}else{
						Debug.v(TAG,"productId="+productId+",数据没有变化");
					}
					deleteIt = false;
					break;
				}
				if(deleteIt){
					Debug.v(TAG,"productId="+productId+",已经从购物车删除");
					deleteList.add(productId);
				}
			}
			
			// Deletions are collected and run only after the cursor walk has finished, not during
			// it.
			for(int i=0;i<deleteList.size();i++){
				DBUtil.deleteDataSQL(db, "shopcart", "productid=" + String.valueOf(deleteList.get(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	
	/**
	 * 同步数据库中的收藏和购物车数据
	 * 
	 * @param list
	 * @param tableName
	 * @param type 1为购物车，2为收藏
	 */
	public void updateDBByServer(List<ProductDetailBean> list, String tableName,int type) {
		// Applies the server's update type to each product. 0 leaves it, 1 deletes it, 3 deletes
		// and re-adds it, and any other value only deletes it. type picks the re-add: 1 calls
		// addShopcart and 2 calls addCollection, so tableName must name the matching table.
		SQLiteDatabase db = null;
		try {
			for (int i = 0; i < list.size(); i++) {
				// A connection is taken on each pass because addShopcart and addCollection each
				// close theirs when they return.
				db = this.getWritableDatabase();
				ProductDetailBean product = list.get(i);
				int productId = product.getProductId();
				if (product.getUpdateType() == 0) {
					// 商品没有变化
					Debug.v(TAG,"商品没有变化,productid="+productId);
					continue;
				} else if (product.getUpdateType() == 1) {
					// 商品下架了
					Debug.v(TAG,"商品下架了,productid="+productId);
					DBUtil.deleteDataSQL(db, tableName,"productid=" + productId);
					continue;
				} else {
					// 先删除，更新的商品再重新插入
					DBUtil.deleteDataSQL(db, tableName, "productid=" + productId);
					if (product.getUpdateType() == 3) {
						//商品更新了
						Debug.v(TAG,"商品更新了,productid="+productId);
						if (type == 1) {
							// Re-adding through addShopcart resets the cart count to 1. For
							// example, a product with updateType 3 that had count 4 comes back
							// with count 1.
							this.addShopcart(product);
						} else if (type == 2) {
							this.addCollection(product);
						}
					}else{
						//商品删除了
						Debug.v(TAG,"商品删除了,productid="+productId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	
	/**
	 * Replaces the cached detail row for the product, keeping one row per id. The product's
	 * pictures go into idtopaths through updateIdToPics instead.
	 */
	public void addProductDetail(ProductDetailBean item){
		int productId = item.getProductId();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String str_where = "productid="+productId;
			DBUtil.deleteDataSQL(db, "productdetail",str_where);
			ContentValues values = new ContentValues();
			values.put("productid", item.getProductId());
			values.put("name", item.getProductName());
			values.put("state", item.getState());
			values.put("current_price", item.getPrice());
			values.put("org_price", item.getOriginPrice());
			values.put("content", item.getContent());
			values.put("update_time", item.getUpdateTime());
			values.put("showprice", (item.isShowPrice()?1:0));
			values.put("show_origin_price", (item.isShowOriginPrice()?1:0));
			values.put("presentIntegral", item.getPresentIntegral());
			DBUtil.insertData(db, "productdetail", values);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	
	/**
	 * 将pic_url和product_id更新到idtopaths表中
	 * @param newProduct
	 */
	public void updateIdToPics(ProductDetailBean newProduct){
		// Replaces all picture rows for the product with its current list; an empty list clears
		// them. Each stored URL is Constant.URL_IMG_HEAD plus the relative path the product
		// carries.
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			String str_where = "productid="+newProduct.getProductId();
			DBUtil.deleteDataSQL(db, "idtopaths", str_where);
			List<ImageExtend> images = newProduct.getPics();
			List<String> imageUrls = new ArrayList<String>();
			for(int i=0;i<images.size();i++){
				imageUrls.add(images.get(i).getUrl());
			}
			for(int i=0;i<imageUrls.size();i++){
				Object[] args = { newProduct.getProductId(), Constant.URL_IMG_HEAD+imageUrls.get(i) };
				// By position the row holds the id, the product id, an empty sdcardpath, the full
				// URL and an updatetime of 0, which getImageExtendListFromIdToPaths reads back.
				db.execSQL("insert into idtopaths values(null,?,'',?,0)", args);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null&&db.isOpen())db.close();
		}
	}
	
	
	/**
	 * 根据商品Id获取商品的图片地址
	 * @param productId
	 * @return
	 */
	public List<String> getPicUrlsByProductId(int productId){
		// Returns an empty list, not null, when the product has no picture rows; callers test
		// isEmpty before taking the first URL.
		List<String> urls = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = DBUtil.selectDataSQL(db, "idtopaths", "picurl", "productid="+productId);
		try{
			while(cursor.moveToNext()){
				urls.add(cursor.getString(0));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return urls;
	}
	
	/**
	 * 根据商品Id获取商品的图片信息
	 * @param productid
	 * @return
	 */
	public List<ImageExtend> getImageExtendListFromIdToPaths(int productid){
		// The three named columns map to cursor positions 0, 1 and 2 in the order listed.
		List<ImageExtend> list = new ArrayList<ImageExtend>();
		SQLiteDatabase db = this.getWritableDatabase();
		String str_where = "productid="+productid;
		Cursor cursor = DBUtil.selectDataSQL(db, "idtopaths","sdcardpath,picurl,updatetime", str_where);
		try{
			while(cursor.moveToNext()){
				ImageExtend extend = new ImageExtend();
				extend.setSdcardPath(cursor.getString(0));
				extend.setUrl(cursor.getString(1));
				extend.setUpdateTime(cursor.getLong(2));
				list.add(extend);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return list;
	}
	
	
	
	/**
	 * Reads columns by name instead of by position. With no row, the returned bean keeps its
	 * defaults and its product id is not set; with several rows, the last row's values win.
	 */
	public ProductDetailBean getProductDetailByProductId(int productId){
		ProductDetailBean item = new ProductDetailBean();
		SQLiteDatabase db = this.getWritableDatabase();
		String str_where = "productid='"+productId+"'";
		Cursor cursor = DBUtil.selectDataSQL(db, "productdetail", "*", str_where);
		try {
			while(cursor.moveToNext()){
				item.setProductId(productId);
				item.setProductName(cursor.getString(cursor.getColumnIndex("name")));
				item.setPrice(cursor.getString(cursor.getColumnIndex("current_price")));
				item.setOriginPrice(cursor.getString(cursor.getColumnIndex("org_price")));
				item.setContent(cursor.getString(cursor.getColumnIndex("content")));
				item.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
				item.setShowPrice((cursor.getInt(cursor.getColumnIndex("showprice"))==1));
				item.setShowOriginPrice((cursor.getInt(cursor.getColumnIndex("show_origin_price"))==1));
				item.setState(cursor.getInt(cursor.getColumnIndex("state")));
				item.setPresentIntegral(cursor.getInt(cursor.getColumnIndex("presentIntegral")));
				// Pictures come from idtopaths, not from productdetail, so a product needs
				// updateIdToPics for this list to have any entries.
				item.setPicUrls(getPicUrlsByProductId(productId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null&&db.isOpen())db.close();
		}
		return item;
	}
	
	
	// ~~~~~~~~~~~~~~以下是欢迎页操作~~~~~~~~~~~~~~~~~~~~~~
	/**
	 * 检查是否有欢迎页数据缓存
	 * 
	 * @return
	 */
	public boolean checkHasWelcomePic() {
		// Ignores the row with welcomeid 1, which getFirstPicFromWelcome reads separately. It
		// returns true as soon as any row has an id above 1; on an empty cursor moveToFirst leaves
		// it after the last row, so the loop never runs.
		boolean hascontentid = false;
		// 得到数据库对象
		SQLiteDatabase db = getReadableDatabase();
		// 定义查询wel_id > ? , where sql 约束语句
		String where = "welcomeid > ?";
		// 采用绑定方式
		String[] args = { "1" };
		// 得到游标 Cursor
		Cursor cursor = db.query("welcomepage", null, where, args, null, null, null);
		try {
			cursor.moveToFirst();// 如果非空，移动到第一条数据 .
			while (!cursor.isAfterLast()) {// 判断游标是否超出查询结果
				if (cursor.getInt(cursor.getColumnIndex("welcomeid")) != 0) {
					hascontentid = true;
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
			}
		return hascontentid;
	}

	/**
	 * 查询数据库返回，获得欢迎页内容
	 * 
	 * @return
	 */
	public ArrayList<WelcomeInfo> getWelcomeInfo() {
		// Lists every welcome row except id "1", in the order the query returns them. close() on
		// the helper closes the connection opened here.
		SQLiteDatabase rdb = getReadableDatabase();
		ArrayList<WelcomeInfo> WelcomeInfoList = new ArrayList<WelcomeInfo>();

		// 得到游标 Cursor
		Cursor rets = rdb.query("welcomepage", null, null, null, null, null, null);

		// 第一条数据是未知的，所以必须要加上rets.moveToFirst();
		rets.moveToFirst();
		while (!rets.isAfterLast()) {
			// The id is compared as a string, so only a value that reads exactly "1" is skipped.
			if(!rets.getString(rets.getColumnIndex("welcomeid")).equals("1")){
				WelcomeInfo mWelcomeInfo = new WelcomeInfo();
				mWelcomeInfo.setContentid(rets.getString(rets.getColumnIndex("welcomeid")));
				mWelcomeInfo.setIsNew(rets.getInt(rets.getColumnIndex("isnew")));
				mWelcomeInfo.setPicname(rets.getString(rets.getColumnIndex("picname")));
				mWelcomeInfo.setImgDate(rets.getLong(rets.getColumnIndex("imgDate")));
				mWelcomeInfo.setPicurl(rets.getString(rets.getColumnIndex("pic_url")));
				mWelcomeInfo.setPic_sdcard_path(rets.getString(rets.getColumnIndex("pics_sdcard_path")));
				WelcomeInfoList.add(mWelcomeInfo);
			}
			rets.moveToNext();
		}
		rets.close();
		close();
		return WelcomeInfoList;
	}
	
	
	
	/**
	 * 从数据库中获得欢迎页第一张图片的路径
	 * 
	 * @return image_sdcard_path
	 */
	public String getFirstPicFromWelcome() {
		// Gives the local file path of the welcome row with id 1. It returns the last non-null
		// path found, and null when there is no such row or its path is null.
		String pic_url = null;
		String where = "welcomeid = ?";
		String[] args = { "1" };
		// 得到数据库对象
		SQLiteDatabase db = getReadableDatabase();
		// 得到游标 Cursor
		Cursor cursor = db.query("welcomepage", null, where, args, null, null, null);

		try {
			cursor.moveToFirst();// 如果非空，移动到第一条数据 .
			while (!cursor.isAfterLast()) {// 判断游标是否超出查询结果
				if (cursor.getString(cursor.getColumnIndex("pics_sdcard_path")) != null) {
					pic_url = cursor.getString(cursor.getColumnIndex("pics_sdcard_path"));
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return pic_url;
	}
	
	
	
	/**
	 * 将从服务器上获得的欢迎页内容在数据库中缓存,图片已存在则不重复下载
	 * @param mWelcomeInfoListFromNet
	 */
	public void addWelcome(ArrayList<WelcomeInfo> mWelcomeInfoListFromNet) {
		// An empty list leaves the cached welcome pages as they are; otherwise all rows are
		// deleted and rebuilt. The file name comes from Utility.generateImageId on the full URL,
		// and the image is downloaded only when no file with that name exists yet.
		int size = mWelcomeInfoListFromNet.size();
		if (size > 0) {
			SQLiteDatabase wdb = getWritableDatabase();
			// 采用先删除再添加的方式，以保证每次的本地缓存都为最新
			wdb.delete("welcomepage", null, null);
			// Rebuilt on each call so a file root that changed after class load is used.
			WELCOME_FILEPATH = Constant.getFILE_ROOT() + File.separator + "welcome"
					+ File.separator;
			for (int i = 0; i < size; i++) {
				int  isnew = 0;
				String contentid = mWelcomeInfoListFromNet.get(i).getContentid();
				long imgDate = mWelcomeInfoListFromNet.get(i).getImgDate();
				String pic_url = Constant.URL_IMG_HEAD+ mWelcomeInfoListFromNet.get(i).getPicurl();
				if (pic_url == null) {
					break;
				}
				try {
					if("".equals(pic_url)){
						break;
					}
					String pic_Name = Utility.generateImageId(pic_url);
					if(!FileHelper.hasSDFile(WELCOME_FILEPATH+pic_Name)){
						Bitmap welBitmap = Utility.loadImageFromUrl(pic_url);
						// A download that yields no bitmap skips that entry, so no row points at a
						// missing file.
						if(welBitmap==null)continue;
						FileHelper.write2SDFromBitmap(WELCOME_FILEPATH, welBitmap, pic_Name);
					}
					
					try{
						// isnew is always written as 0. The stored local path is the welcome
						// folder plus the generated name, which getFirstPicFromWelcome and
						// getWelcomeInfo return as they are.
						String sql = "insert into welcomepage(welcomeid,isnew,picname,imgDate,pic_url,pics_sdcard_path) values(?,?,?,?,?,?)";
						Object[] args = { contentid, isnew, pic_Name,
								imgDate, pic_url, WELCOME_FILEPATH+pic_Name };
						wdb.execSQL(sql, args);
					}catch(Exception e){
						e.printStackTrace();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (wdb != null)
				wdb.close();
		}
	}
	
	
	// ~~~~~~~~以下是商品分类内容 第一大类的相关操作~~~~~~~~~~~~~
	/**
	 * 检测是否有缓存的商品分类内容 返回true说明有
	 * 
	 * @return
	 */
	public boolean checkHasProductClassFirstContent() {
		// True when at least one first-class row has a non-zero firstclassid.
		boolean hascontent = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("productclassfirst", null, null, null, null, null, null, null);
		try {
			cursor.moveToFirst();// 如果非空，移动到第一条数据 .
			while (!cursor.isAfterLast()) {// 判断游标是否超出查询结果
				if (cursor.getInt(cursor.getColumnIndex("firstclassid")) != 0) {
					hascontent = true;
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
			}
		return hascontent;
	}

	/**
	 * 获得缓存在数据库中的商品分类第一大类的内容
	 * 
	 * @return ArrayList<ProductFirstClassBean>
	 */
	public ArrayList<ProductFirstClassBean> getProductFirstClassContentInfo() {
		// Rows come back with the highest orderBy first. Each first class is given its children
		// through getSecondClassContentInfo, which runs its own query.
		SQLiteDatabase rdb = getReadableDatabase();
		ArrayList<ProductFirstClassBean> classFirstContentList = new ArrayList<ProductFirstClassBean>();
		// 按orderBy降序查询
		Cursor rets = rdb.query("productclassfirst", null, null, null, null, null, "orderBy DESC");
		rets.moveToFirst();
		while (!rets.isAfterLast()) {
			ProductFirstClassBean mFirstClassBean = new ProductFirstClassBean();
			mFirstClassBean.setFirstclassId(rets.getInt(rets.getColumnIndex("firstclassid")));
			mFirstClassBean.setHaschild(rets.getInt(rets.getColumnIndex("haschild")));
			mFirstClassBean.setPic_url(rets.getString(rets.getColumnIndex("pic_url")));
			mFirstClassBean.setTitle(rets.getString(rets.getColumnIndex("title")));
			mFirstClassBean.setType(rets.getInt(rets.getColumnIndex("type")));
			mFirstClassBean.setPic_sdcard_path(rets.getString(rets.getColumnIndex("pic_sdcard_path")));
			mFirstClassBean.setUpdate_time(rets.getString(rets.getColumnIndex("update_time")));
			// 调用获得第二类别数据
			mFirstClassBean.setExpandableChild(getSecondClassContentInfo(mFirstClassBean.getFirstclassId()));
			classFirstContentList.add(mFirstClassBean);
			rets.moveToNext();
		}
		rets.close();
		close();
		return classFirstContentList;
	}

	// ~~~~~~~~以下是商品分类内容第二大类的相关操作~~~~~~~~~~~~~
	/**
	 * 获得缓存在数据库中的商品分类第二大类的内容
	 * 
	 * @param firstClassId
	 * @return
	 */
	public ArrayList<ProductSecondClassBean> getSecondClassContentInfo(int firstClassId) {
		// The parent id is bound as a string; rows keep the order the query returns, since no
		// ORDER BY is given.
		SQLiteDatabase rdb = getReadableDatabase();
		// 根据父Id查询
		String where = "firstclassid = ?";
		String[] args = { firstClassId + "" };
		ArrayList<ProductSecondClassBean> SecondClassContentList = new ArrayList<ProductSecondClassBean>();
		Cursor rets = rdb.query("productclasssecond", null, where, args, null, null, null);
		rets.moveToFirst();
		while (!rets.isAfterLast()) {
			ProductSecondClassBean mSecondClassContent = new ProductSecondClassBean();
			mSecondClassContent.setFirstclassId(firstClassId);
			mSecondClassContent.setSecondclassId(rets.getInt(rets.getColumnIndex("secondclassid")));
			mSecondClassContent.setTitle(rets.getString(rets.getColumnIndex("title")));
			mSecondClassContent.setType(rets.getInt(rets.getColumnIndex("type")));
			mSecondClassContent.setUpdateTime(rets.getString(rets.getColumnIndex("update_time")));
			SecondClassContentList.add(mSecondClassContent);
			rets.moveToNext();
		}
		rets.close();
		this.close();
		return SecondClassContentList;
	}

	/**
	 * Empties both catalog tables, children included, so nothing is left behind.
	 */
	public void cleanIndexContent() {
		SQLiteDatabase wdb = getWritableDatabase();
		String sql = "DELETE FROM productclassfirst;";
		wdb.execSQL(sql);
		sql = "DELETE FROM productclasssecond;";
		wdb.execSQL(sql);
		wdb.close();
	}
	
	
	/**
	 * Unlike addWelcome and addIndexAd, an empty list here still clears both catalog tables. A
	 * non-empty list replaces both tables with its first classes and their children.
	 */
	public void addIndexCatalog(ArrayList<ProductFirstClassBean> indexCatalogList) {
		SQLiteDatabase wdb = getWritableDatabase();
		int size = indexCatalogList.size();
		if (size <= 0) {
			wdb.delete("productclassfirst", null, null);
			wdb.delete("productclasssecond", null, null);
		} else {
			// 采用先删除再添加的方式，以保证每次的本地缓存都为最新
			wdb.delete("productclassfirst", null, null);
			wdb.delete("productclasssecond", null, null);
			for (int i = 0; i < size; i++) {
				int firstclassid = indexCatalogList.get(i).getFirstclassId();
				int haschild = indexCatalogList.get(i).getHaschild();
				String title = indexCatalogList.get(i).getTitle();
				String pic_url = indexCatalogList.get(i).getPic_url();
				String update_time = indexCatalogList.get(i).getUpdate_time();
				long imgDate = indexCatalogList.get(i).getImgDate();
				int orderBy = indexCatalogList.get(i).getOrderBy();
				int type = indexCatalogList.get(i).getType();
				try {
					String sql = "insert into productclassfirst("
							+ "type,firstclassid,secondclassid,haschild,title,pic_url,"
							+ "pic_bytes,pic_sdcard_path,update_time,imgDate,orderBy"
							+ ") values(?,?,?,?,?,?,?,?,?,?,?)";
					// secondclassid, pic_bytes and pic_sdcard_path are written as empty strings
					// for first-class rows.
					Object[] args = { type, firstclassid, "", haschild,
							title, pic_url, "", "", update_time,imgDate, orderBy };
					// If this insert throws, the outer catch skips that class's children too. A
					// failing child insert is only logged, and the loop goes on to the next child.
					wdb.execSQL(sql, args);
					// 第二大类的数据结构
					if (indexCatalogList.get(i).getExpandableChild() == null) {
					} else {
						// 第二大类数据List<ProductSecondClassBean>
						int categoryCount = indexCatalogList.get(i).getExpandableChild().size();
						for (int j = 0; j < categoryCount; j++) {
							int secondclassid = indexCatalogList.get(i).getExpandableChild().get(j).getSecondclassId();
							title = indexCatalogList.get(i).getExpandableChild().get(j).getTitle();
							update_time = indexCatalogList.get(i).getExpandableChild().get(j).getUpdateTime();
							orderBy = indexCatalogList.get(i).getExpandableChild().get(j).getOrderBy();
							int secType = indexCatalogList.get(i).getExpandableChild().get(j).getType();
							try {
								sql = "insert into productclasssecond(type,firstclassid,secondclassid,"
										+ "title,pic_url,pic_bytes,update_time,orderBy) "
										+ "values(?,?,?,?,?,?,?,?)";
								// Children store firstclassid from their parent entry, which is
								// the key getSecondClassContentInfo filters on; both picture
								// columns are null.
								Object[] args2 = { secType, firstclassid, secondclassid, title, null, null, update_time, orderBy };
								wdb.execSQL(sql, args2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (wdb != null)
				wdb.close();
		}
	}

	
	// ~~~~~~~~商品首页大广告的相关操作~~~~~~~~~~~~~~~~~~~~~~~~
	/**
	 * 检测是否有缓存的主页大广告
	 * 
	 * @return
	 */
	public boolean checkHasMainAD() {
		// True when any ad row has a non-zero adid.
		boolean hasAD = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("productads", null, null, null, null, null, null);
		try {
			cursor.moveToFirst();// 如果非空，移动到第一条数据 .
			while (!cursor.isAfterLast()) {// 判断游标是否超出查询结果
				if (cursor.getInt(cursor.getColumnIndex("adid")) != 0) {
					hasAD = true;
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
			}
		return hasAD;
	}

	/**
	 * 从自建DataBase中获取缓存的大广告内容
	 * @return
	 */
	public ArrayList<IndexAdInfo> getProductAdInfo() {
		// Returns every cached ad, with no ORDER BY, in the order the query returns them.
		SQLiteDatabase rdb = getReadableDatabase();
		ArrayList<IndexAdInfo> productAdInfoList = new ArrayList<IndexAdInfo>();
		Cursor rets = rdb.query("productads", null, null, null, null, null, null, null);
		rets.moveToFirst();
		while (!rets.isAfterLast()) {
			IndexAdInfo productAdInfo = new IndexAdInfo();
			productAdInfo.setAdid(rets.getInt(rets.getColumnIndex("adid")));
			productAdInfo.setAd_title(rets.getString(rets.getColumnIndex("title")));
			productAdInfo.setPicUrl(rets.getString(rets.getColumnIndex("pic_url")));
			productAdInfo.setAd_url(rets.getString(rets.getColumnIndex("ad_url")));
			productAdInfo.setAd_type(rets.getInt(rets.getColumnIndex("ad_type")));
			productAdInfo.setUpdateDate(rets.getString(rets.getColumnIndex("update_time")));
			productAdInfo.setImgDate(rets.getLong(rets.getColumnIndex("imgDate")));
			productAdInfoList.add(productAdInfo);
			rets.moveToNext();
		}
		rets.close();
		close();
		return productAdInfoList;
	}

	/**
	 * 将从服务器上获得的大广告添加至本地缓存
	 * @param adList
	 */
	public void addIndexAd(ArrayList<IndexAdInfo> adList) {
		// An empty list keeps the old ads; otherwise the table is wiped and refilled. pic_url is
		// stored as given, without Constant.URL_IMG_HEAD, unlike the welcome and membership card
		// images.
		int size = adList.size();
		if (size > 0) {
			SQLiteDatabase wdb = getWritableDatabase();
			// 采用先删除再添加的方式，以保证每次的本地缓存都为最新
			wdb.delete("productads", null, null);
			for (int i = 0; i < size; i++) {
				int adid = adList.get(i).getAdid();
				String title = adList.get(i).getAd_title();
				String picurl = adList.get(i).getPicUrl();
				String ad_url = adList.get(i).getAd_url();
				int ad_type = adList.get(i).getAd_type();
				String update_time = adList.get(i).getUpdateDate();
				long imgDate = adList.get(i).getImgDate();
				Debug.println("添加新的内容~~~~~~~~~~~~~~~~~~~~" + adid);
				try {
					String sql = "insert into productads(adid,title,pic_url"
							+ ",ad_url,ad_type,update_time,imgDate) values(?,?,?,?,?,?,?)";
					Object[] args = { adid, title, picurl, ad_url, ad_type, update_time, imgDate };
					wdb.execSQL(sql, args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (wdb != null)
				wdb.close();
		}
	}

	
	// ~~~~~~~~会员卡的相关操作~~~~~~~~~~~~~~~~~~~
	/**
	 *  是否有缓存的会员卡数据
	 * @return
	 */
	public boolean checkHasMembershipCard(){
		// True when the table has at least one row.
		boolean hasCard = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("membershipcard", null, null, null, null, null,null);
		if(cursor.getCount()>0)hasCard = true;
		if(cursor!=null)cursor.close();
		if(db!=null)db.close();
		return hasCard;
	}
	
	/**
	 * 添加会员卡
	 * @param cardSortList
	 */
	public void addMemberCard(ArrayList<MembershipCardSortBean> cardSortList){
		// An empty list keeps the cached cards. Otherwise the table is refilled with each card's
		// full image URL and local file path, downloading the image only when that file is
		// missing. An exception skips just that card.
		int size = cardSortList.size();
		if(size>0){
			SQLiteDatabase wdb = this.getWritableDatabase();
			// 采用先删除再添加的方式，以保证每次的本地缓存都为最新
			wdb.delete("membershipcard", null, null);
			// Every inserted card gets topLevel 0; updateMyCard is the method that changes it
			// later.
			int topLevel = 0;
			for (int i = 0; i < size; i++) {
				String level = cardSortList.get(i).getLevel();
				String title = cardSortList.get(i).getTitle();
				String picurl = Constant.URL_IMG_HEAD+cardSortList.get(i).getPic_url();
				String content = cardSortList.get(i).getContent();
				long imgDate = cardSortList.get(i).getImgDate();
				
				String generatedId = Utility.generateImageId(picurl);
				try {
					if(!FileHelper.hasSDFile(MEMBERSHIP_CARD_FILEPATH+generatedId)){
						FileHelper.write2SDFromBitmap(MEMBERSHIP_CARD_FILEPATH, Utility.getBitmapFromUrl(picurl), generatedId);
					}
					String sql = "insert into membershipcard(cardLevel,title,img_url,pic_sdcard_path,imgDate,content,topLevel) values(?,?,?,?,?,?,?)";
					Object[] args = { level, title, picurl, MEMBERSHIP_CARD_FILEPATH+generatedId, imgDate ,content,topLevel};
					wdb.execSQL(sql, args);
				} catch (IOException e1) {
					e1.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (wdb != null)
				wdb.close();
		}
	}
	
	/**
	 * 更新MembershipCard表
	 */
	public void updateMyCard(int level,String title,String picurl,long imgDate,String content,int topLevel){
		// Updates only the row whose cardLevel equals level; with no such row nothing changes.
		// picurl is passed without the URL head, so the head is added before the file name is
		// made, giving the same local path addMemberCard used.
		SQLiteDatabase wdb = getWritableDatabase();
		String where = "cardLevel = ?";
		String[] args = { level+"" };
		ContentValues contentValues = new ContentValues();
		contentValues.put("title", title);
		contentValues.put("img_url", picurl);
		contentValues.put("imgDate", imgDate);
		contentValues.put("pic_sdcard_path", MEMBERSHIP_CARD_FILEPATH + Utility.generateImageId(Constant.URL_IMG_HEAD + picurl));
		contentValues.put("imgDate", imgDate);
		contentValues.put("content", content);
		contentValues.put("topLevel", topLevel);
		wdb.update("membershipcard", contentValues, where, args);
		if(wdb!=null)wdb.close();
	}
	
	/**
	 * 查询数据库内返回，获得会员卡内容
	 * @return
	 */
	public ArrayList<MembershipCardSortBean> getMembershipcardInfo(){
		// cardLevel is read as an int and turned into a string, because the bean keeps the level
		// as text.
		SQLiteDatabase rdb = getReadableDatabase();
		ArrayList<MembershipCardSortBean> cardList = new ArrayList<MembershipCardSortBean>();

		// 得到游标 Cursor
		Cursor rets = rdb.query("membershipcard", null, null, null, null, null, null,
				null);
		rets.moveToFirst();
		while (!rets.isAfterLast()) {
			MembershipCardSortBean cardInfo = new MembershipCardSortBean();
			cardInfo.setLevel(String.valueOf(rets.getInt(rets
					.getColumnIndex("cardLevel"))));
			cardInfo.setTitle(rets.getString(rets.getColumnIndex("title")));
			cardInfo.setPic_url(rets.getString(rets.getColumnIndex("img_url")));
			cardInfo.setImgDate(rets.getLong(rets.getColumnIndex("imgDate")));
			cardInfo.setPic_sdcard_path(rets.getString(rets.getColumnIndex("pic_sdcard_path")));
			cardInfo.setContent(rets.getString(rets.getColumnIndex("content")));
			cardInfo.setTopLevel(rets.getInt(rets.getColumnIndex("topLevel")));
			cardList.add(cardInfo);
			rets.moveToNext();
		}
		rets.close();
		close();
		return cardList;
	}
	/**
	 * 获取我的会员卡信息
	 * @return
	 */
	public MyMembershipcardBean getMyCardInfo(String  level){
		 // Fills the bean only when exactly one card has that level. Zero or several matches
		 // return an empty bean, never null.
		 MyMembershipcardBean myCard = new MyMembershipcardBean();
		 SQLiteDatabase rdb = getWritableDatabase();
		 Cursor cursor = rdb.query("membershipcard", null, "cardLevel=?", new String[] { level }, null, null, null, null);
		 cursor.moveToFirst();
		 if(cursor.getCount()==1){
			 myCard.setCardLevel(cursor.getInt(cursor.getColumnIndex("cardLevel")));
			 myCard.setCardName(cursor.getString(cursor.getColumnIndex("title")));
			 myCard.setCardInfo(cursor.getString(cursor.getColumnIndex("content")));
			 myCard.setPic_sdcard_path(cursor.getString(cursor.getColumnIndex("pic_sdcard_path")));
			 myCard.setTopLevel(cursor.getInt(cursor.getColumnIndex("topLevel")));
		 }
		 if(cursor!=null)cursor.close();
		 if(rdb!=null)rdb.close();
		return myCard;
	}
	
	/**
	 * Every this.getWritableDatabase() call in this class passes through here. Because the
	 * post-increment happens inside the log message, the first call logs 0, the next 1, and so on.
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		Debug.v(TAG, "db is open,count:"+(openCount++));
		return super.getWritableDatabase();
	}
}
