/*
 * Static helpers that mostly forward to ParamUtil; only buildStatUrl builds a string itself.
 */
package com.norrobex.util;

import com.norrobex.AppConfig;
import com.norrobex.image.ParamUtil;

/**
 * Request URL helpers of the login screens; the parameter work is ParamUtil's.
 */
public final class UrlUtils {

	private UrlUtils() {
	}

	public static String buildFunUrl(int funId) {
		return ParamUtil.buildUrl(funId);
	}

	/** The statistics URL of an event type and its source, e.g. a login and where it came from. */
	public static String buildStatUrl(int type, int source) {
		// E.g. type 1 and source 3 give serverUrl +
		// "/book60/total/userlogin.jsp?type=1&source=3&gg=" followed by the gg number and channel,
		// all read from AppConfig at call time and appended without escaping.
		return AppConfig.serverUrl + "/book60/total/userlogin.jsp?type=" + type + "&source="
				+ source + "&gg=" + AppConfig.getGgNum() + "&channel=" + AppConfig.channel;
	}

	public static String appendParam(String url, String key, Object value) {
		return ParamUtil.setParam(url, key, value);
	}

	public static String getParam(String url, String key) {
		return ParamUtil.getParam(url, key);
	}
}
