/*
 * Reads a typeface's name and two download URLs from a JSON object into public fields that callers
 * may read or overwrite directly.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * A typeface offered by the server (20029): the App font at defaultUrl and the reading font at
 * currentUrl.
 */
public final class TypefaceItem {
	public String name;// "{name}"
	public String defaultUrl;// "{defaulturl}"
	public String currentUrl;// "{currenturl}"

	public TypefaceItem(JSONObject json) {
		name = JsonHelper.getString("name", json);
		defaultUrl = JsonHelper.getString("defaulturl", json);
		currentUrl = JsonHelper.getString("currenturl", json);
	}
}
