/*
 * A plain holder with no logic: the adapter is fixed at construction, and the bundle and view
 * fields are package-visible for code in the same package to set and read.
 */
package com.norrobex.monthly;

import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.protocol.data.MonthlyData;

/**
 * Views of one monthly bundle row and the bundle bound to it, kept as the row's tag.
 */
final class MonthlyListHolder {
	final MonthlyListAdapter adapter;
	MonthlyData data;
	ImageView cover;
	TextView title;
	TextView buyCount;
	TextView oldPrice;
	TextView price;
	TextView state;

	MonthlyListHolder(MonthlyListAdapter adapter) {
		this.adapter = adapter;
	}
}
