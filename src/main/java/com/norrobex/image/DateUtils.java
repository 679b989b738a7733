/*
 * Tries the date-time pattern, then the date-only one, and returns the first that parses the
 * trimmed text.
 */
package com.norrobex.image;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the server's times, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
 */
public final class DateUtils {

	private DateUtils() {
	}

	/** The date, or null when the text is in neither form. */
	public static Date parse(String text) {
		if (text == null) {
			return null;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				// The longer pattern goes first because parse(String) accepts a matching prefix,
				// so the date-only pattern would take a full time and drop the hour. A new
				// formatter is made per try because SimpleDateFormat is not thread-safe.
				return new SimpleDateFormat(p, Locale.US).parse(text.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}
}
