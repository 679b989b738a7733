/*
 * Caches the three TextViews of one comment row, so BookCommentAdapter.getView can refill a reused
 * row without calling findViewById.
 */
package com.norrobex.introduction;

import android.widget.TextView;

/**
 * 评论item持有者
 * 
 */
final class CommentViewHolder {
	TextView nameView;
	TextView contentView;
	TextView timeView;
	final BookCommentAdapter owner;

	CommentViewHolder(BookCommentAdapter bookcommentadapter) {
		owner = bookcommentadapter;
	}
}
