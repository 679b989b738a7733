/*
 * Header for the monthly list with a cover, a title and a description that toggles between 5 and
 * 15 lines when either the text or the arrow icon is tapped. loadCover shows a cached cover at
 * once; otherwise it shows a placeholder while ImageManager fetches the image with this view as
 * callback.
 */
package com.norrobex.monthly;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ViewAnimator;
import com.jb.azsingle.cbhhja.R;

public class MonthlyListHeadView extends LinearLayout implements
		View.OnClickListener, ImageCallback {

	private static int maxLines = 5;
	protected ImageView coverView = null;
	protected TextView titleView = null;
	protected TextView descView = null;
	protected ImageView expandView = null;
	/**
	 * Tracks which of the two line limits is active and which arrow icon is showing; starts
	 * collapsed.
	 */
	protected boolean expanded = false;

	private String briefText = "";
	private String titleText = "";
	private ImageManager imageLoader = null;

	public MonthlyListHeadView(Context context) {
		super(context);
		initView();
	}

	public MonthlyListHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.monthlylist_head, this);

		imageLoader = ImageManager.getInstance();

		coverView = (ImageView) findViewById(R.id.ivBookCover);
		// This placeholder shows until loadCover runs; loadCover switches to a different
		// placeholder while fetching.
		coverView.setImageResource(R.drawable.monthlydefault_cover);

		expandView = (ImageView) findViewById(R.id.bookbriefexpand);

		titleView = (TextView) findViewById(R.id.tvTitle);

		descView = (TextView) findViewById(R.id.tvdescript);
		descView.setMaxLines(maxLines);
		descView.setOnClickListener(this);

		expandView.setOnClickListener(this);

	}

	@Override
	public final void onBitmapLoaded(Bitmap aBmp, String url) {
		if (aBmp != null)
			ViewAnimator.showImage(coverView, aBmp);
	}

	public final void loadCover(String imageUrl) {
		Bitmap bitmap = imageLoader.getCached(imageUrl);
		if (bitmap != null) {
			coverView.setImageBitmap(bitmap);
		} else {
			coverView.setImageResource(R.drawable.default_norrobex_cover);
			imageLoader.fetchBitmap(AppConfig.imageServerUrl, imageUrl, this);
		}
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	public final void setDescription(String description) {
		// Turns each two-character sequence of backslash and n into a real line break; description
		// must not be null.
		description = description.replace("\\n", "\n");
		descView.setText(description);
	}

	@Override
	public void onClick(View view) {
		// Both views toggle the same state, so tapping either flips the line limit and the arrow
		// icon together.
		if (view == descView || view == expandView) {
			if (!expanded) {
				descView.setMaxLines(15);
				expandView.setImageResource(R.drawable.book_brief_contract);
				expanded = true;
			} else {
				descView.setMaxLines(maxLines);
				expandView.setImageResource(R.drawable.book_brief_expand);
				expanded = false;
			}
		}
	}
}
