/*
 * Banner header that pairs an AutoGallery with a row of indicator dots. Inflating the layout finds
 * the gallery and the dot container and registers this view for selection events. setItems creates
 * the adapter once, passes it the list and starts auto-scrolling. Each selection maps the gallery
 * position onto the item count with a modulo and highlights the matching dot, while the static
 * helpers rebuild the dot row or move the highlight back to the first dot.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jb.azsingle.cbhhja.R;

import java.util.List;

public class GalleryHeaderView extends FrameLayout implements AdapterView.OnItemSelectedListener {

	public GalleryHeaderView(Context context) {
		super(context);

		initView();
	}

	public GalleryHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.gallery_header, this);

		gallery = (AutoGallery) findViewById(R.id.gallery);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setUnselectedAlpha(100);

		indicatorContainer = (ViewGroup) findViewById(R.id.slideitem);
		
		gallery.setOnItemSelectedListener(this);
	}

	AutoGallery gallery = null;
	GalleryHeaderAdapter adapter = null;
	
	ViewGroup indicatorContainer = null;

	/**
	 * Highlights the first dot and dims all the others.
	 */
	static void resetIndicator(GalleryHeaderView view) {
		view.updateIndicator(0);
	}

	// Rebuilds the indicator row with one evenly weighted dot per item
	static void createIndicators(GalleryHeaderView view, int count) {
		// New dots start without an image; they get one only when updateIndicator runs through a
		// reset or a selection.
		view.indicatorContainer.removeAllViews();
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal weights share the spare width evenly among the dots.
			params.weight = 1.0F;
			ImageView indicator = new ImageView(view.getContext());
			indicator.setScaleType(ImageView.ScaleType.FIT_XY);
			view.indicatorContainer.addView(indicator, params);
		}
	}
	
	public final void setItems(final List items) {
		// The adapter is created and attached only once; later calls only replace its items and
		// restart the scroll timer.
		if (adapter == null) {
			adapter = new GalleryHeaderAdapter(this, getContext());
			gallery.setAdapter(adapter);
		}
		adapter.setItems(items);
		gallery.startAutoScroll();
	}

	public final void setItemClickListener(AdapterView.OnItemClickListener listener) {
		gallery.setOnItemClickListener(listener);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The modulo wraps positions past the end, so position 7 with 3 items lights dot 1. An
		// empty item list makes this modulo throw ArithmeticException.
		updateIndicator(position % adapter.items.size());
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	
	private void updateIndicator(int position) {
		// Only the dot at position gets the selected image. A position at or beyond the child
		// count leaves every dot showing the background image.
		for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
			ImageView indicator = (ImageView) indicatorContainer.getChildAt(i);
			if (position == i) {
				indicator.setImageResource(R.drawable.banner_slide_item);
			} else {
				indicator.setImageResource(R.drawable.banner_slide_bg);
			}
		}
	}
}
