/*
 * Rewrites a time string from the device's default time zone into GMT+8, using one pattern for
 * both parsing and output.
 */
package com.brivovo.wanshida.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateTransformer {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Converts a time written in the device's time zone to the same time in GMT+8 (China), keeping
	 * the format "yyyy-MM-dd HH:mm:ss".
	 */
	public static String transGMT8Time(String localTime) throws ParseException {
		SimpleDateFormat local = new SimpleDateFormat(PATTERN, Locale.CHINA);
		SimpleDateFormat gmt8 = new SimpleDateFormat(PATTERN, Locale.CHINA);
		// Only the output formatter gets a zone and the parser uses the default, so on a UTC
		// device a time of 12:00:00 comes back as 20:00:00.
		gmt8.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return gmt8.format(local.parse(localTime));
	}
}
