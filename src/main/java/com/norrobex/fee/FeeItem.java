/*
 * Holds one fee-list row, either a purchase option or the auto-buy toggle, with its display text,
 * order data and owning adapter.
 */
package com.norrobex.fee;

import android.graphics.drawable.Drawable;

final class FeeItem {
	String title;
	String priceLabel;
	Float priceValue;
	Float discount;
	String summary;
	int enabled;
	Drawable icon;
	int buyCount;
	String orderId;
	int money;
	// 0 = purchase option, 1 = auto-buy toggle
	byte mode;
	final FeeListAdapter adapter;

	FeeItem(FeeListAdapter feelistadapter) {
		adapter = feelistadapter;
		mode = 0;
	}
}
