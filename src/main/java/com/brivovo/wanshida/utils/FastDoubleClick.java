/*
 * Debounces clicks for the whole process: any call within 600 ms of the last accepted click
 * reports a double click.
 */
package com.brivovo.wanshida.utils;

public class FastDoubleClick {
	
	private static long lastClickTime;
	
	public static boolean isFastDoubleClick() {
		
		long time = System.currentTimeMillis();
		
		if (time - lastClickTime < 600) {
			return true;
		} else {
			// Only accepted clicks move the window, so repeated taps keep returning true until 600
			// ms have passed since the last accepted one.
			lastClickTime = time;
			return false;
		}
	}

}
