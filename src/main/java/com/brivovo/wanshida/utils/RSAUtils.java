/*
 * Turns a Base64 PKCS#8 key string into an RSA private key. It then uses that key to decrypt
 * Base64 text made of concatenated cipher blocks, calling doFinal once per block and joining the
 * plain bytes into a UTF-8 string.
 */
package com.brivovo.wanshida.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Decrypts the server's RSA replies: 1024-bit RSA/ECB/PKCS1Padding, 128-byte cipher blocks
 * concatenated and Base64 encoded.
 */
public class RSAUtils {

	private static final int BLOCK_SIZE = 128;

	/**
	 * @param privateKeyStr
	 *            Base64 PKCS#8 private key
	 */
	public static PrivateKey loadPrivateKey(String privateKeyStr) throws Exception {
		byte[] keyBytes = Base64.decode(privateKeyStr, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
	}

	/**
	 * @return the decrypted UTF-8 text, or null if it cannot be decrypted
	 */
	public static String decryptData128Base64String(String data, PrivateKey privateKey) {
		try {
			byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each step hands doFinal at most 128 bytes, so a 256-byte input decrypts at offsets 0
			// and 128; doFinal leaves the cipher ready for the next block.
			for (int i = 0; i < encrypted.length; i += BLOCK_SIZE) {
				out.write(cipher.doFinal(encrypted, i, Math.min(BLOCK_SIZE, encrypted.length - i)));
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
