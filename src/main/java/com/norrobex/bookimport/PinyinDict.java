/*
 * Maps the first character of a string to its pinyin initial. The constructor turns each table
 * character into its two-byte GB2312 code once, and lookup encodes the query character the same
 * way and searches those codes. After release, the table is gone for good on this instance.
 */
package com.norrobex.bookimport;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin initials of the common Chinese characters. GB2312 orders its first-level characters
 * (B0A1-D7F9) by pinyin, so the table holds the first character of each initial, and a character
 * takes the initial of the last entry whose GB2312 code is not above its own. Second-level
 * characters are ordered by radical and, like characters outside GB2312, give null.
 */
public final class PinyinDict {
	private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
	private static final int LEVEL1_END = 0xD7F9;

	private int[] codes;

	public PinyinDict() {
		codes = new int[FIRST_CHARS.length()];
		for (int i = 0; i < codes.length; i++) {
			// When GB2312 is not available every code is -1, and lookup always returns null
			// through its codes[0] check.
			codes[i] = gbCode(FIRST_CHARS.charAt(i));
		}
	}

	private static int gbCode(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			// The two bytes pack high byte first, so bytes B0 A1 give 0xB0A1; a single-byte
			// character such as ASCII gives -1.
			return b.length == 2 ? ((b[0] & 0xff) << 8) | (b[1] & 0xff) : -1;
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}

	/**
	 * Returns the lowercase pinyin initial of the first character of s, or null when unknown.
	 */
	public final String lookup(String s) {
		if (codes == null || s == null || s.length() == 0) {
			return null;
		}
		int code = gbCode(s.charAt(0));
		if (code < 0 || codes[0] < 0 || code < codes[0] || code > LEVEL1_END) {
			return null;
		}
		// Walks down from the last entry to the first code not above the query; the codes[0] check
		// above keeps i from going below 0. FIRST_CHARS and INITIALS both have 23 entries, so
		// index i picks the matching letter, e.g. a code equal to codes[2] gives "c".
		int i = codes.length - 1;
		while (code < codes[i]) {
			i--;
		}
		return String.valueOf(INITIALS.charAt(i));
	}

	/**
	 * Drops the table; lookup then gives null until a new instance is made.
	 */
	public final void release() {
		codes = null;
	}
}
