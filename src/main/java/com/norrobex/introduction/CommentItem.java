/*
 * Holds one comment for display: its CommentData plus the user name, time and content that
 * BookCommentAdapter copies out of it.
 */
package com.norrobex.introduction;

import com.norrobex.protocol.data.CommentData;

/**
 * 评论条目
 * 
 */
public final class CommentItem {
	CommentData data;
	String userName;
	String time;
	String content;
	final BookCommentAdapter owner;

	public CommentItem(BookCommentAdapter adapter) {
		this.owner = adapter;
	}
}
