package com.brivovo.wanshida.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All methods share one preferences file, opened lazily from whichever context first arrives and
 * then cached in a static field.
 */
public class MySharedPrefsAccesser {

	private static final String PREFERENCE_NAME = "system_ini";
	static SharedPreferences mSP = null;

	/**
	 * 保存数据
	 * 
	 * @param context
	 * @param key
	 *            存储的键
	 * @param value支持：Boolean
	 *            Float Integer Long String类型
	 * @return 成功 true 失败 false
	 */
	static boolean saveData(Context context, String key, Object value) {
		// Any null argument or unsupported value type yields false with nothing written.
		boolean result = false;
		SharedPreferences.Editor editor = null;
		if (context != null && key != null && value != null) {
			if (mSP == null) {
				mSP = context.getSharedPreferences(PREFERENCE_NAME,
						Context.MODE_PRIVATE);
				editor = mSP.edit();
			} else {
				editor = mSP.edit();
			}
			if (value instanceof Boolean)
				editor.putBoolean(key, (Boolean) value);
			else if (value instanceof Float)
				editor.putFloat(key, (Float) value);
			else if (value instanceof Integer)
				editor.putInt(key, (Integer) value);
			else if (value instanceof Long)
				editor.putLong(key, (Long) value);
			else if (value instanceof String)
				editor.putString(key, (String) value);
			else
				return result;
			// commit writes synchronously and reports whether the write succeeded, which becomes
			// the return value.
			result = editor.commit();
		}
		return result;
	}

	/**
	 * 取得保存的 String 类型的数据
	 * 
	 * @param context
	 * @param key
	 * @return 成功：String 数据 失败：null
	 */
	static String getStringData(Context context, String key) {
		// A null context or key, or an absent key, both return null, so callers cannot tell these
		// apart.
		if (context != null && key != null) {
			if (mSP == null) {
				mSP = context.getSharedPreferences(PREFERENCE_NAME,
						Context.MODE_PRIVATE);
			}
			return mSP.getString(key, null);
		}
		return null;
	}

	/**
	 * 取得保存的 Boolean 类型的数据
	 * 
	 * @param context
	 * @param key
	 * @return 成功：Boolean 数据 失败：false
	 */
	static boolean getBooleanData(Context context, String key) {
		if (context != null && key != null) {
			if (mSP == null) {
				mSP = context.getSharedPreferences(PREFERENCE_NAME,
						Context.MODE_PRIVATE);
			}
			// An absent key reads as false, the same as a stored false.
			return mSP.getBoolean(key, false);
		}
		return false;
	}
	
	/**
	 * 取得保存的 int 类型的数据
	 * 
	 * @param context
	 * @param key
	 * @return 成功：int 数据 失败：-1
	 */
	static int getIntData(Context context, String key) {
		if (context != null && key != null) {
			if (mSP == null) {
				mSP = context.getSharedPreferences(PREFERENCE_NAME,
						Context.MODE_PRIVATE);
			}
			// An absent key or null argument reads as -1, so a stored -1 cannot be told from a
			// missing value.
			return mSP.getInt(key, -1);
		}
		return -1;
	}

	/**
	 * 删除键
	 * 
	 * @param context
	 * @param key
	 * @return 成功 true 失败 false
	 */
	static boolean deleteKey(Context context, String key) {
		boolean result = false;
		if (context != null && key != null) {
			if (mSP == null) {
				mSP = context.getSharedPreferences(PREFERENCE_NAME,
						Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = mSP.edit();
			editor.remove(key);
			result = editor.commit();
		}
		return result;
	}

	/**
	 * 删除多个指定的键
	 * 
	 * @param context
	 * @param key
	 * @return 成功 true 失败 false
	 */
	static boolean deleteKeys(Context context, String... key) {
		// All keys are removed in one editor and one commit, so either every removal is written or
		// none is.
		boolean result = false;
		if (context != null && key != null) {
			if (mSP == null) {
				mSP = context.getSharedPreferences(PREFERENCE_NAME,
						Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = mSP.edit();
			for (int i = 0; i < key.length; i++) {
				editor.remove(key[i]);
			}
			result = editor.commit();
		}
		return result;
	}

}
