/*
 * Caches the child views of one inflated row so getView can reach them through the row's tag
 * instead of searching the layout again.
 */
package com.norrobex.superbook;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SuperBookViewHolder {
	final SuperBookAdapter owner;
	View coverExtView;
	TextView nameText ;
	TextView briefText ;
	TextView authorText ;
	TextView statusText ;
	ImageView coverImage;
	ImageView defaultCoverImage;
	TextView titleIdText;
	RelativeLayout dataLayout;
	SuperBookViewHolder(SuperBookAdapter owner) {
		this.owner = owner;
	}
}
