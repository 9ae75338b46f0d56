/*
 * Each wrapper passes its message on to Log or System.out only while the static DEBUG_MODEL flag
 * is true, so logging is switched on or off for the whole app at once.
 */
package com.brivovo.wanshida.custom;

import android.util.Log;

/**
 * Log wrappers that print only while DEBUG_MODEL is on (set from R.string.debug_mode in
 * Utility.initStrings).
 */
public class Debug {

	/**
	 * Off until it is set, so anything logged before then is dropped.
	 */
	public static boolean DEBUG_MODEL = false;

	public static void v(String tag, String msg) {
		if (DEBUG_MODEL)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG_MODEL)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG_MODEL)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG_MODEL)
			Log.e(tag, msg);
	}

	public static void println(Object obj) {
		if (DEBUG_MODEL)
			System.out.println(obj);
	}
}
