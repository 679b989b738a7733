/*
 * Caches a row's icon, two text views and position, stored in the row's tag for reuse.
 */
package com.norrobex.consumerecord;

import android.widget.ImageView;
import android.widget.TextView;

final class ConsumeRecordViewHolder {
	ImageView vipIcon;
	TextView nameView;
	TextView buyView;
	int position;
	final ConsumeRecordAdapter adapter;
	
	ConsumeRecordViewHolder(ConsumeRecordAdapter adapter) {
		this.adapter = adapter;
	}
}
