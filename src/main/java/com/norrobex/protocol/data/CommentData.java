/*
 * Reads a comment's author name, time and text from one JSON object when it is built and keeps
 * them unchanged; the time stays the server's string and is not parsed.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * One comment on a book (20003).
 */
public final class CommentData {
	private String userName;// "{username}"
	private String time;// "{time}"
	private String content;// "{content}"

	public CommentData(JSONObject json) {
		userName = JsonHelper.getString("username", json);
		time = JsonHelper.getString("time", json);
		content = JsonHelper.getString("content", json);
	}

	public final String getUserName() { return userName; }
	public final String getTime() { return time; }
	public final String getContent() { return content; }
}
