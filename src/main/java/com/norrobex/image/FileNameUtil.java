/*
 * Turns a cache key into a file name under one lock. Short keys are kept with unsafe characters
 * replaced, and long ones are hashed with one shared MessageDigest. getInstance, reset and
 * toFileName all make sure the digest exists first, and every use of it is synchronized because a
 * digest holds state between calls.
 */
package com.norrobex.image;

import java.security.MessageDigest;

/**
 * Maps a URL or key to the name of its cache file: characters a file name cannot hold become '_',
 * and names too long for the file system become the MD5 of the key. The same key always gives the
 * same name.
 */
public final class FileNameUtil {

	private static final int MAX_NAME = 120;
	private static FileNameUtil instance = null;
	private static MessageDigest digest = null;

	private FileNameUtil() {
	}

	public static synchronized FileNameUtil getInstance() {
		if (instance == null) {
			instance = new FileNameUtil();
		}
		initialize();
		return instance;
	}

	/** Prepares the digest for long names. */
	public static synchronized void initialize() {
		if (digest == null) {
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Starts the digest afresh. */
	public static synchronized void reset() {
		initialize();
		if (digest != null) {
			digest.reset();
		}
	}

	public static synchronized String toFileName(String key) {
		if (key == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(key.length());
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			sb.append("\\/:*?\"<>|&% \t\r\n".indexOf(c) >= 0 ? '_' : c);
		}
		if (sb.length() <= MAX_NAME) {
			return sb.toString();
		}
		initialize();
		if (digest == null) {
			// Without MD5, the name is the last 120 characters of the replaced key.
			return sb.substring(sb.length() - MAX_NAME);
		}
		digest.reset();
		byte[] md5;
		try {
			// The original key is hashed, not the replaced one, and as UTF-8 so that the name does
			// not depend on the platform charset.
			md5 = digest.digest(key.getBytes("UTF-8"));
		} catch (Exception e) {
			md5 = digest.digest(key.getBytes());
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5) {
			// The 16 digest bytes give a 32-character lowercase hex name, within MAX_NAME.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
