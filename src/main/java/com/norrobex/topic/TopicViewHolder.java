/*
 * Keeps the child views of one topic row, stored in the row's tag, so getView can rebind without
 * searching the layout again.
 */
package com.norrobex.topic;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class TopicViewHolder {
	final TopicAdapter owner;
	RelativeLayout itemLayout;
	TextView titleText;
	TextView secNameText;
	TextView timeText;
	TextView issueText;
	ImageView coverImage;
	
	TopicViewHolder(TopicAdapter owner) {
		this.owner = owner;
	}
}
