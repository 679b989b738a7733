/*
 * List header that shows the recommendation summary and cover from a RecInfo. setRecInfo fills the
 * summary at once and uses the cached cover bitmap when ImageManager has one. Otherwise it starts
 * a fetch with this header as the callback, and onBitmapLoaded displays the result.
 */
package com.norrobex.limitFree;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.data.RecInfo;
import com.jb.azsingle.cbhhja.R;

public class LimitFreeListHeader extends LinearLayout implements ImageCallback{

	
	private TextView summaryView = null;
	
	private ImageView coverView = null;
	
	/**
	 * Holds the argument of the last setRecInfo call.
	 */
	private RecInfo recInfo = null;
	
	public LimitFreeListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout into this LinearLayout, so the two lookups below search its
		// children.
		inflate(getContext(), R.layout.book_limit_free_header, this);
		coverView = (ImageView) findViewById(R.id.bookcover);
		summaryView = (TextView) findViewById(R.id.summary);		
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		// A null bitmap leaves whatever cover is already shown.
		if (bitmap != null)
			ViewAnimator.showImage(coverView, bitmap);		
	}

	@Override
	public final boolean shouldShowLoading() {
		return false;
	}

	public final void setRecInfo(RecInfo recInfo) {
		this.recInfo = recInfo;
		summaryView.setText(recInfo.getSummary());
		Bitmap cover = ImageManager.getInstance().getCached(recInfo.getImageUrl());
		 if (cover != null) {
			 coverView.setImageBitmap(cover);
		 } else {
			 ImageManager.getInstance().fetchBitmap(AppConfig.imageCacheDir, recInfo.getImageUrl(), this);
		 }
	}
}
