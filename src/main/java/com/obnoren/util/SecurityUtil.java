package com.obnoren.util;

import java.security.NoSuchAlgorithmException;

/**
 * Hashes of salted passwords
 */
public class SecurityUtil {

	/**
	 * @param hash the stored SHA-512 hash, in hexadecimal
	 * @param saltedPassword the password followed by its salt
	 * @return true if the salted password hashes to the given hash
	 * @throws Exception if the digest is not available
	 */
	public static boolean hashMatches(String hash, String saltedPassword) throws Exception {
		return getHashString(saltedPassword).equalsIgnoreCase(hash);
	}

	/**
	 * @param saltedPassword the password followed by its salt
	 * @return its SHA-512 hash, in hexadecimal
	 */
	public static String getHashString(String saltedPassword) {
		try {
			return MDHashUtil.digest("SHA-512", saltedPassword);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
