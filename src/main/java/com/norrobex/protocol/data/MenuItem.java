/*
 * Pairs a shelf book's id with its count of updated chapters, both read as ints from one JSON
 * object when it is built and fixed after that.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * A shelf book's count of updated chapters (20019).
 */
public final class MenuItem {
	private int bookId;// "{bookid}"
	private int updateCount;// "{updatecount}"

	public MenuItem(JSONObject json) {
		bookId = JsonHelper.getInt("bookid", json);
		updateCount = JsonHelper.getInt("updatecount", json);
	}

	public final int getBookId() { return bookId; }
	public final int getUpdateCount() { return updateCount; }
}
