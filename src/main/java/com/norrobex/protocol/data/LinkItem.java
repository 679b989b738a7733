/*
 * Reads a link's text, target and font size from one JSON object when it is built; the font size
 * is kept as the string that was sent, so callers convert it themselves.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * A text link shown on the account page.
 */
public final class LinkItem {
	private String text;// "{text}"
	private String link;// "{link}"
	private String fontSize;// "{fontsize}"

	public LinkItem(JSONObject json) {
		text = JsonHelper.getString("text", json);
		link = JsonHelper.getString("link", json);
		fontSize = JsonHelper.getString("fontsize", json);
	}

	public final String getText() { return text; }
	public final String getLink() { return link; }
	public final String getFontSize() { return fontSize; }
}
