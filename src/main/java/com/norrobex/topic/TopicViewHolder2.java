/*
 * Caches the child views of one book row so TopicAdapter2.getView looks them up only when the row
 * is first inflated; it is kept as the row view's tag.
 */
package com.norrobex.topic;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ViewHolder for TopicAdapter2 list items.
 */
final class TopicViewHolder2 {
	RelativeLayout root;
	TextView name;
	ImageView cover;
	TextView author;
	TextView category;
	final TopicAdapter2 adapter;

	TopicViewHolder2(TopicAdapter2 adapter) {
		this.adapter = adapter;
	}
}
