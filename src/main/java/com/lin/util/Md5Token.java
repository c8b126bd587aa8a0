/*
 * Lazily created singleton that hashes a string's UTF-8 bytes with MD5 into lowercase hex; the
 * short form is the middle sixteen characters of the long one.
 */
package com.lin.util;

import java.security.MessageDigest;

public class Md5Token {
	private static Md5Token instance;

	public static synchronized Md5Token getInstance() {
		if (instance == null) {
			instance = new Md5Token();
		}
		return instance;
	}

	/**
	 * 32位MD5
	 */
	public String getLongToken(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, so each byte gives
				// exactly two digits, e.g. -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 16位MD5
	 */
	public String getShortToken(String s) {
		return getLongToken(s).substring(8, 24);
	}
}
