/*
 * Hashes strings to MD5 hex and shortens long strings with a suffix.
 */
package com.brivovo.wanshida.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/**
	 * MD5 of the UTF-8 bytes of str as lower-case hex.
	 * 
	 * @param length
	 *            32 for the whole digest, 16 for its middle 16 characters
	 */
	public static String getMD5Str(String str, int length) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		// BigInteger drops leading zero bytes, so %032x pads the result back to 32 hex digits;
		// signum 1 keeps the number positive.
		String md5 = String.format("%032x", new BigInteger(1, digest));
		// Any length other than 16 returns all 32 characters.
		return length == 16 ? md5.substring(8, 24) : md5;
	}

	/**
	 * Cuts str to its first length characters and appends suffix; a shorter str is returned as it
	 * is.
	 */
	public static String subString(String str, int length, String suffix) {
		// A string exactly length characters long is returned unchanged, with no suffix.
		return str.length() > length ? str.substring(0, length) + suffix : str;
	}
}
