/*
 * Reads a middle category's id, name and new-book count as plain values from one JSON object when
 * it is built; nothing changes them after that.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * A middle category of the category page (20001), with the count of its new books.
 */
public final class MidItem {
	private int id;// "{id}"
	private String name;// "{name}"
	private int newCount;// "{newcount}"

	public MidItem(JSONObject json) {
		id = JsonHelper.getInt("id", json);
		name = JsonHelper.getString("name", json);
		newCount = JsonHelper.getInt("newcount", json);
	}

	public final int getId() { return id; }
	public final String getName() { return name; }
	public final int getNewCount() { return newCount; }
}
