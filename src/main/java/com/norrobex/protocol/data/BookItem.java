/*
 * Reads a book's id, name and image id from one JSON object when it is built and keeps them
 * unchanged; the image is held only as its id string, not as an ImageElement or a link.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * A book of a short book list (20028): its id, name and cover image id.
 */
public final class BookItem {
	private int bookId;// "{bookid}"
	private String bookName;// "{bookname}"
	private String imageId;// "{imgid}"

	public BookItem(JSONObject json) {
		bookId = JsonHelper.getInt("bookid", json);
		bookName = JsonHelper.getString("bookname", json);
		imageId = JsonHelper.getString("imgid", json);
	}

	public final int getBookId() { return bookId; }
	public final String getBookName() { return bookName; }
	public final String getImageId() { return imageId; }
}
