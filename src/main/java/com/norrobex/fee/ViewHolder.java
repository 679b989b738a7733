/*
 * Plain holder of one fee row's views, filled when the row is inflated so that later binds skip
 * findViewById.
 */
package com.norrobex.fee;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one fee list row, looked up once when the row is inflated and kept as its tag.
 */
final class ViewHolder {
	ImageView checkBox;
	TextView msg;
	TextView money;
	TextView ollMoney;
	RelativeLayout ollMoneyView;
	TextView discountText;
	ImageView serialImage;
	TextView cutOff;
}
