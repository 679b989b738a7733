/*
 * Fills a given LinearLayout with section views, one per RecListResponse, choosing the view class
 * by the response's style code and appending it. Styles 10, 11 and 12 use the free-book banner,
 * lump and book views. Style 13 uses BookSpecialBookView with alternating divider colours. The
 * item count, which the presenter reports as its data count, is the layout's child count.
 */
package com.norrobex.special;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.free.BookFreeBannerView;
import com.norrobex.free.BookFreeBookView;
import com.norrobex.free.BookFreeLumpView;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.response.RecListResponse;

import java.util.ArrayList;
import java.util.List;

public final class BookSpecialContainer implements ImageCallback {
	private List imageViews;
	private List childViews;
	private Context context;
	private LinearLayout container;
	/**
	 * This counts style-13 sections. It starts at 1 and is incremented before use, so the first
	 * such section gets row 2, the next 3, and so on.
	 */
	int index;

	public BookSpecialContainer(Context context, LinearLayout container) {
		this.imageViews = new ArrayList();
		this.childViews = new ArrayList();
		this.index = 1;
		this.context = context;
		this.container = container;
		// The layout is emptied so the page starts without leftover children.
		clearViews();
	}

	public void clearViews() {
		this.container.removeAllViews();
		this.childViews.clear();
	}

	@Override
	public void onBitmapLoaded(Bitmap b, String url) {
		if (b == null)
			return;
		for (int k = 0; k < this.imageViews.size(); ++k) {
			ImageView iv = (ImageView) this.imageViews.get(k);
			if (iv.getTag().equals(url)) {
				ViewAnimator.showImage(iv, b);
				return;
			}
		}
	}

	public void addSection(RecListResponse data) {
		if (data == null)
			return;
		if (this.context == null) {
			return;
		}
		FrameLayout sectionView = null;
		// Any other style leaves sectionView null, so nothing is added and the item count is
		// unchanged.
		switch (data.getStyle()) {
		case 10:
			sectionView = new BookFreeBannerView(this.context, null);
			((BookFreeBannerView) sectionView).bindData(data);
			this.childViews.add(sectionView);
			break;
		case 11:
			sectionView = new BookFreeLumpView(this.context, null);
			((BookFreeLumpView) sectionView).bindData(data);
			this.childViews.add(sectionView);
			break;
		case 12:
			sectionView = new BookFreeBookView(this.context, null);
			((BookFreeBookView) sectionView).bindData(data);
			this.childViews.add(sectionView);
			break;
		case 13:
			sectionView = new BookSpecialBookView(this.context, null);
			((BookSpecialBookView) sectionView).bindData(data);

			this.index += 1;
			((BookSpecialBookView) sectionView).applyRowColor(this.index);

			this.childViews.add(sectionView);
		}
		if (sectionView != null)
			this.container.addView(sectionView);
	}

	@Override
	public boolean isRefreshing() {
		return false;
	}

	public int getItemCount() {
		// Without a layout the count is 0.
		return this.container != null ? this.container.getChildCount() : 0;
	}
}
