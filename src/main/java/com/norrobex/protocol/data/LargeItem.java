/*
 * Reads a large category's id, name and icon link from one JSON object when it is built; the icon
 * stays a link string, with no ImageElement and no server prefix added.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * A large category of the category page (20001), with its icon.
 */
public final class LargeItem {
	private int id;// "{id}"
	private String name;// "{name}"
	private String iconUrl;// "{icon}"

	public LargeItem(JSONObject json) {
		id = JsonHelper.getInt("id", json);
		name = JsonHelper.getString("name", json);
		iconUrl = JsonHelper.getString("icon", json);
	}

	public final int getId() { return id; }
	public final String getName() { return name; }
	public final String getIconUrl() { return iconUrl; }
}
