/*
 * Reads one shelf entry's fields from its JSON object when it is built and keeps them unchanged,
 * since the class has no setters.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * A book of the user's shelf kept on the server (20017), with the reading position.
 */
public final class BookShelfItemData {
	private int bookId;// "{bookid}"
	private String bookName;// "{bookname}"
	private String imageUrl;// "{imgsrc}"
	/**
	 * chapterId and charIndex together give where reading stopped: the chapter, then a character
	 * offset inside it.
	 */
	private int chapterId;// "{chapterid}"
	private int charIndex;// "{charindex}"
	/**
	 * The update time stays the string the server sent and is not parsed into a date here.
	 */
	private String updateTime;// "{updatetime}"

	public BookShelfItemData(JSONObject json) {
		bookId = JsonHelper.getInt("bookid", json);
		bookName = JsonHelper.getString("bookname", json);
		imageUrl = JsonHelper.getString("imgsrc", json);
		chapterId = JsonHelper.getInt("chapterid", json);
		charIndex = JsonHelper.getInt("charindex", json);
		updateTime = JsonHelper.getString("updatetime", json);
	}

	public final int getBookId() { return bookId; }
	public final String getBookName() { return bookName; }
	public final String getImageUrl() { return imageUrl; }
	public final int getChapterId() { return chapterId; }
	public final int getCharIndex() { return charIndex; }
	public final String getUpdateTime() { return updateTime; }
}
