/*
 * Reads one topic issue from a JSON object, one key per field, with the cover parsed from the same
 * object.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.response.JsonHelper;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * One issue of a topic list (20005), with its cover.
 */
public final class TopicItem {
	private int id;// "{id}"
	private String name;// "{name}"
	private String subName;// "{subname}"
	private String pubTime;// "{pubtime}"
	private int issue;// "{issue}"
	private String summary;// "{summary}"
	private ImageElement cover;// "{imgid}", "{src}"/"{imgsrc}", "{imagemid}"

	@SneakyThrows
	public TopicItem(JSONObject json) {
		id = JsonHelper.getInt("id", json);
		name = JsonHelper.getString("name", json);
		subName = JsonHelper.getString("subname", json);
		pubTime = JsonHelper.getString("pubtime", json);
		issue = JsonHelper.getInt("issue", json);
		summary = JsonHelper.getString("summary", json);
		// ImageElement reads its keys from this same object, beside id and name, not from a nested
		// object.
		cover = new ImageElement(json);
	}

	public final int getId() { return id; }
	public final String getName() { return name; }
	public final String getSubName() { return subName; }
	public final String getPubTime() { return pubTime; }
	public final int getIssue() { return issue; }
	public final String getSummary() { return summary; }
	/**
	 * getCover and getImageElement return the same instance.
	 */
	public final ImageElement getCover() { return cover; }
	public final ImageElement getImageElement() { return cover; }
}
