/*
 * Shows a titled row of book cover cells sized from the screen width so that three fit across,
 * with free, special and html badges and asynchronous cover loading. The constructor computes
 * margin, width and height once, and bindData applies them to every type-7 cell it creates, while
 * type-6 entries only get onBind. Uncached covers are tagged with their URL, held in pendingImages
 * and requested from ImageManager. They are then filled by onBitmapLoaded or by a later refresh.
 */
package com.norrobex.recom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ScreenUtil;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.RecListResponse;
import com.jb.azsingle.cbhhja.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//横向排列列表推荐项
public class BookRecomHroScoll extends FrameLayout implements ImageCallback,
		RecomItem {

	ViewGroup container = null;
	ImageManager imageLoader = ImageManager.getInstance();
	private List pendingImages = new ArrayList();
	private Context context;
	private TextView titleView = null;
	private RecListResponse data = null;
	/**
	 * Pixel sizes computed in the constructor; if that computation throws they stay 0.
	 */
	private int itemMarginRight;
	private int itemWidth;
	private int itemHeight;

	public BookRecomHroScoll(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;

		container = (ViewGroup) inflate(getContext(),
				R.layout.book_recom_hroscoll_layout, this);

		titleView = (TextView) findViewById(R.id.tvTitle);

		try {
			// Example with a screen width of 1080: the reserved strip is 0.115 × 1080 ≈ 124.2. The
			// margin is 124.2 / 4 ≈ 31, the width (1080 − 124.2) / 3 ≈ 318 and the height 318 ×
			// 1.34 ≈ 426, each truncated by intValue. Three cells plus their margins take 3 × (318
			// + 31) = 1047 pixels.
			float dp = 0.115f;
			float aspectRatio = 2.03f;
			float drawAspectRatio = 1.34f;

			BigDecimal decimalDp = new BigDecimal(dp);
			BigDecimal decimalAspectRatio = new BigDecimal(aspectRatio);
			BigDecimal decimalDrawAspectRatio = new BigDecimal(drawAspectRatio);
			BigDecimal decimalDensity = new BigDecimal(ScreenUtil.screenWidth);

			BigDecimal decimalDpPixel = decimalDp.multiply(decimalDensity);
			itemMarginRight = decimalDpPixel.divide(new BigDecimal(4), 5,
					BigDecimal.ROUND_HALF_UP).intValue();
			itemWidth = decimalDensity.subtract(decimalDpPixel)
					.divide(new BigDecimal(3), 5, BigDecimal.ROUND_HALF_UP)
					.intValue();
			itemHeight = new BigDecimal(itemWidth).multiply(
					decimalDrawAspectRatio).intValue();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final int getType() {
		return 5;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bmp, String tag) {
		if (bmp != null) {
			// Null bitmaps are ignored; every pending view whose tag equals the URL is updated,
			// and none is removed from the list here.
			for (int i = 0; i < pendingImages.size(); i++) {
				ImageView iv = (ImageView) pendingImages.get(i);

				if (iv.getTag().equals(tag)) {
					ViewAnimator.showImage(iv, bmp);
				}
			}
		}

	}

	@Override
	public final void bindData(RecListResponse res) {
		data = res;
		pendingImages.clear();

		List list = res.getRecList();

		String title = res.getTitle();
		// The title is set only when it is longer than one character; otherwise the view keeps its
		// previous text.
		if (res.getTitle().length() > 1) {
			titleView.setText(title);
		}

		LinearLayout bodyList = (LinearLayout) container
				.findViewById(R.id.book_recom_hroscoll_list);

		// Emptied first, so each type-7 entry gets a freshly inflated cell appended in list order.
		bodyList.removeAllViews();

		for (int i = 0; i < list.size(); i++) {

			RecInfo recInfo = (RecInfo) list.get(i);
			View child;

			if (7 == recInfo.getRecType()) {
				if (i >= bodyList.getChildCount()) {
					child = inflate(getContext(),
							R.layout.book_recom_hroscoll_item, null);
					bodyList.addView(child);
				} else {
					child = bodyList.getChildAt(i);
				}

				ImageView bookCover = (ImageView) child
						.findViewById(R.id.book_recom_hroscoll_img);

				ImageView freeImage = (ImageView) child
						.findViewById(R.id.book_recom_free);
				ImageView specialImage = (ImageView) child
						.findViewById(R.id.book_recom_special);
				ImageView htmlImage = (ImageView) child
						.findViewById(R.id.book_recom_html);

				// The cell was added to a LinearLayout, which is why its params can be cast to
				// LinearLayout.LayoutParams here; the precomputed sizes replace the layout's own.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) child)
						.getLayoutParams();
				layoutParams.rightMargin = itemMarginRight;
				layoutParams.width = itemWidth;
				layoutParams.height = itemHeight;
				child.setLayoutParams(layoutParams);

				// Price "0" shows free and hides special; freeType 1 shows free; otherwise special
				// follows specialFlag and free is hidden. The htmlFlag check runs last and can
				// override all of these.
				if ("0".equals(recInfo.getPrice())) {
					freeImage.setVisibility(View.VISIBLE);
					specialImage.setVisibility(View.GONE);

				} else {

					if (1 == recInfo.getFreeType()) {
						freeImage.setVisibility(View.VISIBLE);
						htmlImage.setVisibility(View.GONE);

					} else {
						if (recInfo.getSpecialFlag() == 1) {
							specialImage.setVisibility(View.VISIBLE);
						} else {
							specialImage.setVisibility(View.GONE);
						}

						freeImage.setVisibility(View.GONE);
					}
				}

				if (recInfo.getHtmlFlag() == 1) {
					freeImage.setVisibility(View.GONE);
					specialImage.setVisibility(View.GONE);
					htmlImage.setVisibility(View.VISIBLE);

				} else {
					htmlImage.setVisibility(View.GONE);
				}
				Bitmap image = imageLoader.getCached(recInfo.getImageUrl());
				if (image != null) {
					bookCover.setImageBitmap(image);
				} else {
					// The URL tag is set before the request so the callback can find this view.
					bookCover.setTag(recInfo.getImageUrl());
					pendingImages.add(bookCover);
					imageLoader.requestBitmapPriority(
							AppConfig.IMAGE_CACHE_DIR, recInfo.getImageUrl(), this);
				}

				child.setOnClickListener(new BannerClickListener(context,
						recInfo));

			} else if (6 == recInfo.getRecType()) {

				// Type-6 entries only get onBind; they produce no cell and no click target.
				recInfo.onBind();

			}

		}

	}

	@Override
	public final boolean hasMoreData() {
		return false;
	}

	@Override
	public final void refresh() {
		try {
			// Works on a copy so filled views can be removed from pendingImages during the loop.
			// Uncached views are requested again, and exceptions are printed and swallowed.
			List check = new ArrayList();
			check.addAll(pendingImages);
			for (int i = 0; i < check.size(); i++) {
				ImageView iv = (ImageView) check.get(i);

				String tag = (String) iv.getTag();
				Bitmap bmp = this.imageLoader.getCached(tag);

				if (bmp != null) {

					iv.setImageBitmap(bmp);
					pendingImages.remove(iv);
				} else {
					imageLoader.requestBitmapPriority(
							AppConfig.IMAGE_CACHE_DIR, tag, this);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
