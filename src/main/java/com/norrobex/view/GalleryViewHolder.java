/*
 * Holds a recycled gallery row's image view, stored as the row's tag.
 */
package com.norrobex.view;

import android.widget.ImageView;

public final class GalleryViewHolder {
	final GalleryHeaderAdapter adapter;
	
	public ImageView imageView;
	
	public GalleryViewHolder(final GalleryHeaderAdapter a) {
		adapter = a;
	}
}
