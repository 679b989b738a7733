/*
 * Displays one book as a search-style row: name, author, description, a formatted search count, up
 * to six clickable tag labels, price badges and a cover. bind fills every view from a RecInfo and
 * makes the whole row open it through BannerClickListener. Tapping a label goes through onClick,
 * which starts SearchBookActivity with that label's text as the search keyword. The cover comes
 * from the ImageManager cache or is requested asynchronously, and onBitmapLoaded then puts the
 * result on the single cover view.
 */
package com.norrobex.recom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.search.SearchBookActivity;
import com.jb.azsingle.cbhhja.R;

import java.math.BigDecimal;

public class BookRecomSearchItem extends FrameLayout implements View.OnClickListener,
		ImageCallback {
	private TextView nameView = null;
	private TextView authorView = null;
	private TextView countView = null;
	private LinearLayout itemLayout;

	private ImageView specialIcon;
	private ImageView freeIcon;
	private ImageView htmlIcon;
	private Context context;

	private LinearLayout labelLayout;
	private TextView label1;
	private TextView label2;
	private TextView label3;
	private TextView label4;
	private TextView label5;
	private TextView label6;

	private TextView detailView = null;
	private ImageView coverView = null;


	private ImageManager imageLoader = ImageManager.getInstance();
	private Resources resources = getResources();
	private Resources appResources;
	private RecListResponse data = null;

	public BookRecomSearchItem(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;

		inflate(getContext(), R.layout.search_list_item_layout, this);

		nameView = (TextView) findViewById(R.id.search_item_bookName);
		authorView = (TextView) findViewById(R.id.search_item_author);
		countView = (TextView) findViewById(R.id.search_item_searchcount);

		itemLayout = (LinearLayout) findViewById(R.id.search_item);
		specialIcon = (ImageView) findViewById(R.id.book_recom_special);
		freeIcon = (ImageView) findViewById(R.id.book_recom_free);
		htmlIcon = (ImageView) findViewById(R.id.book_recom_html);

		detailView = (TextView) findViewById(R.id.search_item_detail);
		coverView = (ImageView) findViewById(R.id.search_item_img);

		labelLayout = (LinearLayout) findViewById(R.id.search_item_labely);

		label1 = (TextView) labelLayout.findViewById(R.id.search_item_labely_1);
		label2 = (TextView) labelLayout.findViewById(R.id.search_item_labely_2);
		label3 = (TextView) labelLayout.findViewById(R.id.search_item_labely_3);
		label4 = (TextView) labelLayout.findViewById(R.id.search_item_labely_4);
		label5 = (TextView) labelLayout.findViewById(R.id.search_item_labely_5);
		label6 = (TextView) labelLayout.findViewById(R.id.search_item_labely_6);

		appResources = this.context.getResources();
	}

	/**
	 * Shows a label with its text and routes its clicks to onClick, which searches for that text.
	 */
	private void bindLabel(TextView view, String text) {
		view.setText(text);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);

	}

	@Override
	public final void onBitmapLoaded(Bitmap bmp, String url) {
		if (bmp != null) {
			ViewAnimator.showImage(coverView, bmp);

		}
	}

	private RecInfo recInfo;

	private String keyword;

	public final void bind(RecInfo info) {

		this.recInfo = info;
		if (recInfo != null) {
			nameView.setText(recInfo.getName());
			authorView.setText(recInfo.getAuthor());

			detailView
					.setText("简介：" + BookRecomFragment.cleanTitle(recInfo.getDescription()));
			float searchCount = recInfo.getSearchCount();
			// A count of zero or less hides the count view.
			if (searchCount > 0) {
				String string_searchCount = searchCount + "";

				// From 10000 up, the count is divided by 10000 and rounded half-up (mode 4) to one
				// decimal, then followed by the R.string.million text, so 12345 becomes 1.2. Below
				// that it is rounded half-up to a whole number, so 987.6 becomes 988. Both forms
				// end with the searched-times string.
				if (searchCount >= 10000) {
					searchCount = (float) new BigDecimal(searchCount / 10000)
							.setScale(1, 4).floatValue();

					string_searchCount = searchCount
							+ appResources.getString(R.string.million);

					countView.setText(string_searchCount
							+ appResources
									.getString(R.string.search_searched_times));

				} else {

					int count = new BigDecimal(searchCount).setScale(0, 4)
							.intValue();

					string_searchCount = count + "";

					countView.setText(string_searchCount
							+ appResources
									.getString(R.string.search_searched_times));

				}

				countView.setVisibility(View.VISIBLE);
			} else {
				countView.setVisibility(View.GONE);
			}

			// Labels fill label1 to label6 in order, and entries past the sixth are dropped. With
			// no labels, the row switches to the text-link background and the label row is hidden.
			String[] labels = recInfo.getLabels();

			if (labels != null && labels.length > 0) {
				for (int i = 0; i < labels.length; i++) {
					if (i == 0) {
						bindLabel(label1, labels[i]);
					} else if (i == 1) {
						bindLabel(label2, labels[i]);
					} else if (i == 2) {
						bindLabel(label3, labels[i]);
					} else if (i == 3) {
						bindLabel(label4, labels[i]);
					} else if (i == 4) {
						bindLabel(label5, labels[i]);
					} else if (i == 5) {
						bindLabel(label6, labels[i]);
					}

				}
			} else {
				itemLayout
						.setBackgroundResource(R.drawable.book_recom_textlink_selector);
				labelLayout.setVisibility(View.GONE);
			}

			itemLayout.setOnClickListener(new BannerClickListener(context,
					recInfo));
		}

		// Price "0" shows free. freeType 1 shows special when specialFlag is 1 and free otherwise.
		// Any other freeType hides free and shows special only when specialFlag is 1. A htmlFlag
		// of 1, checked last, hides both and shows the html badge.
		if ("0".equals(info.getPrice())) {
			freeIcon.setVisibility(View.VISIBLE);
			specialIcon.setVisibility(View.GONE);

		} else {

			if (1 == info.getFreeType()) {
				if (info.getSpecialFlag() == 1) {
					freeIcon.setVisibility(View.GONE);
					specialIcon.setVisibility(View.VISIBLE);
				} else {
					freeIcon.setVisibility(View.VISIBLE);
					specialIcon.setVisibility(View.GONE);
				}

			} else {
				freeIcon.setVisibility(View.GONE);
				if (info.getSpecialFlag() == 1) {
					specialIcon.setVisibility(View.VISIBLE);
				} else {
					specialIcon.setVisibility(View.GONE);
				}
			}
		}

		if (info.getHtmlFlag() == 1) {
			freeIcon.setVisibility(View.GONE);
			specialIcon.setVisibility(View.GONE);
			htmlIcon.setVisibility(View.VISIBLE);
		} else {
			htmlIcon.setVisibility(View.GONE);
		}

		// On a cache hit the tag is set to false; on a miss the default cover is shown and the URL
		// becomes the tag while the bitmap is requested.
		Bitmap image = imageLoader.getCached(info.getImageUrl());
		if (image != null) {
			coverView.setImageBitmap(image);
			coverView.setTag(false);
		} else {
			coverView.setImageResource(R.drawable.default_norrobex_cover);
			coverView.setTag(info.getImageUrl());
			imageLoader.requestBitmapPriority(
					AppConfig.IMAGE_CACHE_DIR, info.getImageUrl(), this);
		}

	}

	@Override
	public final boolean hasMoreData() {
		return false;
	}

	@Override
	public void onClick(View v) {

		// Only TextViews are handled; the label text becomes the keyword passed as
		// "search_key_word", with "search_st" set to 3.
		if (v instanceof TextView) {
			keyword = ((TextView) v).getText().toString();

			Intent intent = new Intent(getContext(), SearchBookActivity.class);
			intent.putExtra("search_key_word", keyword);
			intent.putExtra("search_st", 3);
			getContext().startActivity(intent);
		}
	}
}
