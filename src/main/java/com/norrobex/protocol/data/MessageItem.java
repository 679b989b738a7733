/*
 * Reads one message's id, titles, time, target link and image link from its JSON object when it is
 * built and keeps them unchanged.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * One message of the message centre (20018).
 */
public final class MessageItem {
	private int id;// "{id}"
	private String title;// "{title}"
	private String subtitle;// "{subtitle}"
	private String time;// "{time}"
	private String url;// "{url}"
	private String imageUrl;// "{imgsrc}"

	public MessageItem(JSONObject json) {
		id = JsonHelper.getInt("id", json);
		title = JsonHelper.getString("title", json);
		subtitle = JsonHelper.getString("subtitle", json);
		// The time stays a string and is not parsed here.
		time = JsonHelper.getString("time", json);
		// Both url and imageUrl are kept exactly as sent, and no server prefix is added here.
		url = JsonHelper.getString("url", json);
		imageUrl = JsonHelper.getString("imgsrc", json);
	}

	public final int getId() { return id; }
	public final String getTitle() { return title; }
	public final String getSubtitle() { return subtitle; }
	public final String getTime() { return time; }
	public final String getUrl() { return url; }
	public final String getImageUrl() { return imageUrl; }
}
