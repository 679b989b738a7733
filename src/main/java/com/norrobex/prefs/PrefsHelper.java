package com.norrobex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base for preference wrappers. Subclasses must assign prefs in attach before any get or put call,
 * because every method here dereferences it.
 */
public class PrefsHelper {
	
	/**
	 * Context in which these prefs will be attached.
	 * <p>
	 * (Internal use only.)
	 */
	protected static Context				appContext	= null;

	/**
	 * The <code>SharedPreferences</code> object on which data will be written
	 * to or read from.
	 */
	protected SharedPreferences	prefs;
	
	/**
	 * Attaches the application context of the given context so it can be used
	 * for reading and writing settings to a preference file.
	 * 
	 * @param ctx
	 *            The context.
	 */
	public void attach(Context ctx) {
		// appContext is static, so every subclass shares it and the last attach call wins. Keeping
		// the application context avoids holding on to an activity passed in as ctx.
		appContext = ctx.getApplicationContext();
	}

	// -------------------------------------------------------------------------
	// Utility methods
	// -------------------------------------------------------------------------

	/**
	 * Sets an <code>int</code> value at the specified key into the underlying
	 * preference file. The change will be automatically committed.
	 * 
	 * @param key
	 *            The required key name.
	 * @param value
	 *            The value to set.
	 */
	public final void putInt2(String key, int value) {
		// Each put opens its own editor and commits synchronously, so separate put calls are
		// separate writes.
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * Sets a <code>long</code> value at the specified key into the underlying
	 * preference file. The change will be automatically committed.
	 * 
	 * @param key
	 *            The required key name.
	 * @param value
	 *            The value to set.
	 */
	public final void putLong2(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	/**
	 * Sets a <code>boolean</code> value at the specified key into the
	 * underlying preference file. The change will be automatically committed.
	 * 
	 * @param key
	 *            The required key name.
	 * @param value
	 *            The value to set.
	 */
	public final void putBoolean2(String key, Boolean value) {
		// A null value throws NullPointerException when it is unboxed.
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * Sets a <code>String</code> at the specified key into the underlying
	 * preference file. The change will be automatically committed.
	 * 
	 * @param key
	 *            The required key name.
	 * @param value
	 *            The value to set.
	 */
	public final void putString2(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Reads an <code>int</code> value from the preference with the specified
	 * key.
	 * 
	 * @param key
	 *            The required key name.
	 * @param defaultvalue
	 *            The value to return if the key does not exist in the underlying
	 *            preference file.
	 * @return The int value.
	 */
	public final int getInt(String key, int defaultvalue) {
		return prefs.getInt(key, defaultvalue);
	}

	/**
	 * Reads a <code>long</code> value from the preference with the specified
	 * key.
	 * 
	 * @param key
	 *            The required key name.
	 * @return The long value, or <code>0</code> if key does not exist.
	 */
	public final long getLong(String key) {
		return prefs.getLong(key, 0L);
	}

	/**
	 * Reads a <code>boolean</code> value from the preference with the specified
	 * key.
	 * 
	 * @param key
	 *            The required key name.
	 * @param defaultvalue
	 *            The value to return if the key does not exist in the underlying
	 *            preference file.
	 * @return The boolean value, or the default value if key does not exist.
	 */
	public final Boolean getBoolean(String key, Boolean defaultvalue) {
		// A null default throws NullPointerException when it is unboxed. The primitive result is
		// autoboxed.
		return prefs.getBoolean(key, defaultvalue);
	}

	/**
	 * Reads a <code>String</code> value from the preference with the specified
	 * key.
	 * 
	 * @param key
	 *            The required key name.
	 * @param defaultvalue
	 *            The value to return if the key does not exist in the underlying
	 *            preference file.
	 * @return The String value, or the default value if key does not exist.
	 */
	public final String getString(String key, String defaultvalue) {
		return prefs.getString(key, defaultvalue);
	}

	// The same reads and writes under the names the screens call them by.

	public final void putInt(String key, int value) {
		putInt2(key, value);
	}

	public final void setInt(String key, int value) {
		putInt2(key, value);
	}

	public final void putString(String key, String value) {
		putString2(key, value);
	}

	public final void setString(String key, String value) {
		putString2(key, value);
	}

	public final void putBoolean(String key, Boolean value) {
		putBoolean2(key, value);
	}

	public final void setBoolean(String key, Boolean value) {
		putBoolean2(key, value);
	}

	public final String getStringValue(String key, String defaultvalue) {
		return getString(key, defaultvalue);
	}

	/** For values stored as text by setString, such as the start logo's times. */
	public final long getLongValue(String key) {
		return Long.parseLong(getString(key, "0"));
	}
}
