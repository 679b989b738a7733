/*
 * Stateless static helpers over plain URL strings. The query is everything after the first '?',
 * split on '&' into key=value pairs; find is the one reader behind the getters and appendKey,
 * while setParam and removeParam rebuild the query pair by pair. Many public names are aliases
 * that forward unchanged to buildUrl, getParam, getInt or setParam. Values are read raw; only
 * getDecodedString, replace and the two-argument appendParam decode or encode. The starters need a
 * FragmentHost whose activity is live, and openUrl picks between the in-app browser and the system
 * by scheme.
 */
package com.norrobex.image;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.dialog.BrowserDialog;
import com.norrobex.user.PhoneRegisterActivity;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.util.UrlUtils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the app's request URLs ("...?funid=4009&bookid=12&p=1"): building one for a
 * function id, reading, setting and removing its key=value parameters; reading "key=value" lines
 * of the asset text files; number parsing with defaults; and the login, phone bind, SMS and
 * browser starters that the protocol actions call.
 */
public final class ParamUtil {

	private ParamUtil() {
	}

	// ---- building ----

	/** The book server URL for a function id, e.g. "http://host/book60/auto?funid=4009". */
	public static String buildUrl(int funId) {
		// Reads AppConfig.serverUrl on every call, so a changed server applies to URLs built
		// afterwards.
		return AppConfig.serverUrl + "/book60/auto?funid=" + funId;
	}

	/**
	 * This alias and the others down to key return buildUrl's result unchanged.
	 */
	public static String getUrl(int funId) {
		return buildUrl(funId);
	}

	public static String newUrl(int funId) {
		return buildUrl(funId);
	}

	public static String newParams(int funId) {
		return buildUrl(funId);
	}

	public static String buildFunId(int funId) {
		return buildUrl(funId);
	}

	public static String buildUrlById(int funId) {
		return buildUrl(funId);
	}

	public static String key(int funId) {
		return buildUrl(funId);
	}

	/** The statistics URL of an event type and its source. */
	public static String buildPath(int type, int source) {
		return UrlUtils.buildStatUrl(type, source);
	}

	// ---- reading ----

	private static int queryStart(String url) {
		// Only the first '?' starts the query, so a '?' inside a value stays part of that value.
		return url == null ? -1 : url.indexOf('?');
	}

	/** The raw value of the parameter, or null when the URL has none. */
	private static String find(String url, String key) {
		int q = queryStart(url);
		if (q < 0 || key == null) {
			return null;
		}
		// Example for "u?funid=4009&bookid=12&p": key "bookid" gives "12", key "p" gives ""
		// because its pair has no '=', and a key that is not present gives null. With a repeated
		// key, the first pair wins.
		for (String pair : url.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (k.equals(key)) {
				return eq < 0 ? "" : pair.substring(eq + 1);
			}
		}
		return null;
	}

	/** The value of the parameter, or "" when it is missing. */
	public static String getParam(String url, String key) {
		String v = find(url, key);
		// A missing key and an empty value both come back as "", so callers that must tell them
		// apart use find through getInt or appendKey.
		return v == null ? "" : v;
	}

	public static String getString(String url, String key) {
		return getParam(url, key);
	}

	public static String getDecodedString(String url, String key) {
		try {
			// Decoding turns '+' into a space; malformed % escapes throw, and the raw value is
			// returned instead.
			return URLDecoder.decode(getParam(url, key), "UTF-8");
		} catch (Exception e) {
			return getParam(url, key);
		}
	}

	public static String getDecodedParam(String url, String key) {
		return getDecodedString(url, key);
	}

	public static int getInt(String url, String key) {
		return getInt(url, key, 0);
	}

	public static int getInt(String url, String key, int def) {
		// Missing, empty and non-numeric values all give def; "p=abc" with def 1 gives 1.
		return parseInt(find(url, key), def);
	}

	public static int getIntParam(String url, String key) {
		return getInt(url, key, 0);
	}

	public static int getIntParamOr(String url, String key, int def) {
		return getInt(url, key, def);
	}

	/** The number value of the parameter; 0 when it is missing. */
	public static int indexOf(String url, String key) {
		return getInt(url, key, 0);
	}

	public static float getFloat(String url, String key, float def) {
		return parseFloat(find(url, key), def);
	}

	/** The parameter names in their order. */
	public static List<String> getParamNames(String url) {
		List<String> names = new ArrayList<String>();
		int q = queryStart(url);
		if (q >= 0) {
			for (String pair : url.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				// Empty names, as from a doubled or trailing '&', are skipped; a repeated key is
				// listed each time it appears.
				if (k.length() > 0) {
					names.add(k);
				}
			}
		}
		return names;
	}

	public static List<String> split(String url) {
		return getParamNames(url);
	}

	// ---- setting ----

	/** Sets the parameter, replacing its value when the URL has it, else appending it. */
	public static String setParam(String url, String key, Object value) {
		if (url == null) {
			url = "";
		}
		String v = value == null ? "" : value.toString();
		int q = queryStart(url);
		if (q < 0) {
			return url + "?" + key + "=" + v;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
		boolean done = false;
		boolean first = true;
		for (String pair : url.substring(q + 1).split("&")) {
			// Empty pairs are dropped, so "a=1&&b=2" is rebuilt as "a=1&b=2".
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (!first) {
				sb.append('&');
			}
			first = false;
			// Only the first pair with the key is replaced, and later duplicates are copied as
			// they are. For example, "u?p=1&q=2" with p=3 gives "u?p=3&q=2", and with r=3 gives
			// "u?p=1&q=2&r=3".
			if (k.equals(key) && !done) {
				sb.append(key).append('=').append(v);
				done = true;
			} else {
				sb.append(pair);
			}
		}
		if (!done) {
			// first is still true when the query was empty, as in "u?", which then becomes "u?r=3"
			// without a leading '&'.
			if (!first) {
				sb.append('&');
			}
			sb.append(key).append('=').append(v);
		}
		return sb.toString();
	}

	public static String addParam(String url, String key, Object value) {
		return setParam(url, key, value);
	}

	public static String appendParam(String url, String key, Object value) {
		return setParam(url, key, value);
	}

	public static String putParam(String url, String key, Object value) {
		return setParam(url, key, value);
	}

	public static String put(String url, String key, Object value) {
		return setParam(url, key, value);
	}

	/** Sets the parameter to the value, URL-encoded. */
	public static String replace(String url, String key, String value) {
		try {
			// URLEncoder turns a space into '+', which getDecodedString turns back; if encoding
			// fails, the value goes in raw.
			return setParam(url, key, URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e) {
			return setParam(url, key, value);
		}
	}

	/** Makes sure the parameter is in the URL, keeping its value if it has one. */
	public static String appendKey(String url, String key) {
		// A key present with an empty value counts as present. Otherwise it is added with a bare
		// '=', so "u?a=1" and "b" give "u?a=1&b=".
		return find(url, key) == null ? setParam(url, key, "") : url;
	}

	/** The URL with its "outx" parameter as a plain link: the decoded value, or the URL itself. */
	public static String appendParam(String url, String key) {
		// A missing or empty value returns the URL unchanged; a value with bad % escapes is
		// returned undecoded.
		String v = find(url, key);
		if (v == null || v.length() == 0) {
			return url;
		}
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	public static String removeParam(String url, String key) {
		// Every pair with the key is removed, along with empty pairs. Removing the only parameter
		// leaves the '?', so "u?p=1" becomes "u?".
		int q = queryStart(url);
		if (q < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
		boolean first = true;
		for (String pair : url.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (pair.length() == 0 || k.equals(key)) {
				continue;
			}
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(pair);
		}
		return sb.toString();
	}

	/** Deletes the cached answers of the requests of this function id. */
	public static void clearParams(int funId) {
		// listFiles gives null when the cache directory is missing or unreadable, which ends the
		// call quietly.
		File[] files = new File(AppConfig.cacheDir).listFiles();
		if (files == null) {
			return;
		}
		String mark = "funid=" + funId;
		for (File f : files) {
			String name = f.getName();
			int i = name.indexOf(mark);
			// The mark must end the name or be followed by a non-digit, so clearing funid 40
			// leaves files whose name holds funid=4009.
			if (i >= 0 && (i + mark.length() == name.length()
					|| !Character.isDigit(name.charAt(i + mark.length())))) {
				f.delete();
			}
		}
	}

	/** After the password tip of the phone bind is confirmed, the binding starts. */
	public static void clearParams(FragmentHost host) {
		startPhoneBind(host);
	}

	// ---- asset text files: one key=value per line ----

	public static String getValue(String text, String key) {
		if (text == null || key == null) {
			return null;
		}
		// Lines are split on LF or CRLF. The first line whose trimmed left side equals the key
		// wins, and its right side is trimmed, so "size = 12" gives "12" for "size". A line with
		// no '=', or one starting with '=', never matches.
		for (String line : text.split("\r?\n")) {
			int eq = line.indexOf('=');
			if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
				return line.substring(eq + 1).trim();
			}
		}
		return null;
	}

	public static int getIntValue(String text, String key, int def) {
		return parseInt(getValue(text, key), def);
	}

	public static int getIntValue(String value, int def) {
		return parseInt(value, def);
	}

	// ---- numbers ----

	public static int parseInt(Object value) {
		return parseInt(value, 0);
	}

	public static int parseInt(Object value, int def) {
		if (value == null) {
			return def;
		}
		try {
			// toString lets Integers and Strings through alike. Text that is not a whole number,
			// or is outside the int range such as "99999999999", gives def.
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float parseFloat(String value, float def) {
		if (value == null) {
			return def;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int parseFunId(Object value) {
		// parseFunId and getErrorCode both give 0 for missing or unparsable input.
		return parseInt(value, 0);
	}

	public static int getErrorCode(Object value) {
		return parseInt(value, 0);
	}

	// ---- starters ----

	public static void startLogin(FragmentHost host) {
		// Started from the host's activity, so no new-task flag is needed.
		host.getActivity().startActivity(new Intent(host.getActivity(), UserLoginActivity.class));
	}

	public static void startPhoneBind(FragmentHost host) {
		host.getActivity().startActivity(new Intent(host.getActivity(), PhoneRegisterActivity.class));
	}

	/** Opens the SMS editor with the number and text filled in. */
	public static void sendSms(FragmentHost host, String phone, String content) {
		// The number goes into the smsto: URI as given, and SMS apps read the text from the
		// sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", content);
		host.getActivity().startActivity(intent);
	}

	/**
	 * Opens a web page in the app's browser, whose menu hands it on to the system browser; any other
	 * link (such as the app's own store links, which a WebView cannot load) goes to the system.
	 */
	public static void openUrl(Context context, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			new BrowserDialog(context, url).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a context that is not an activity, such as the application, start the
		// intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed app can open this link.
		}
	}

	public static boolean checkPermission(Context context, String permission) {
		// checkCallingOrSelfPermission checks the calling process while an IPC call is being
		// handled, and the app itself otherwise.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
