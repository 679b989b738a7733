/*
 * Reads a chapter's id, name and type from one JSON object when it is built. The id is kept as the
 * string that was sent, not as a number, and type holds the free or paid code.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * One chapter of a book's directory (20004): its id and whether it is free or paid.
 */
public final class ChapterInfo {
	private String id;// "{id}"
	private String name;// "{name}"
	private int type;// "{type}" 0:免费, 1:收费

	public ChapterInfo(JSONObject json) {
		id = JsonHelper.getString("id", json);
		name = JsonHelper.getString("name", json);
		type = JsonHelper.getInt("type", json);
	}

	public final String getId() { return id; }
	public final int getType() { return type; }
}
