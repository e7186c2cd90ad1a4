package com.obnoren.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digest hashes of unsalted text, written as lower-case hexadecimal
 */
public class MDHashUtil {

	/**
	 * @param text
	 * @return the SHA-256 hash of the text
	 */
	public static String getHashString(String text) {
		try {
			return digest("SHA-256", text);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param text
	 * @param hash
	 * @return true if the text hashes to the given hash
	 */
	public static boolean match(String text, String hash) {
		return getHashString(text).equalsIgnoreCase(hash);
	}

	static String digest(String algorithm, String text) throws NoSuchAlgorithmException {
		byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
