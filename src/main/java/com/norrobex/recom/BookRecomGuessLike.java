/*
 * Renders a recommendation block with a two-line title and a list of book covers carrying free,
 * special and html badges. bindData walks the response's RecInfo entries: type-7 entries become
 * clickable cover cells, and a type-6 entry makes the tab view clickable. Covers missing from the
 * ImageManager cache are tagged with their URL, kept in pendingImages and requested.
 * onBitmapLoaded shows a loaded bitmap on every pending view whose tag equals its URL, and refresh
 * fills or re-requests whatever is still pending.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.RecListResponse;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

//猜你喜欢推荐项
public class BookRecomGuessLike extends FrameLayout implements ImageCallback,
		RecomItem {

	ViewGroup container = null;
	ImageManager imageLoader = ImageManager.getInstance();
	/**
	 * ImageViews whose cover was not cached at bind time; each carries its image URL as its tag,
	 * which onBitmapLoaded and refresh use to match bitmaps. Emptied on every bindData.
	 */
	private List pendingImages = new ArrayList();
	private Context context;
	private TextView titleView = null;
	private RecListResponse data = null;
	private RelativeLayout tabView;

	public BookRecomGuessLike(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;

		container = (ViewGroup) inflate(getContext(),
				R.layout.book_recom_guesslike_layout, this);
		tabView = (RelativeLayout) container
				.findViewById(R.id.book_recom_gueeslike_tab);

		titleView = (TextView) findViewById(R.id.tvTitle);

	}

	@Override
	public final int getType() {
		// Fixed item type; BookRecomHroScoll returns the same value.
		return 5;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bmp, String tag) {
		// A null bitmap is ignored. Every pending view with a matching tag is updated, so two
		// covers sharing one URL both get it, and the views stay in pendingImages.
		if (bmp != null) {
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
		// Titles longer than one character are cut at half their length, rounded down: "ABCDE"
		// becomes "AB" and "CDE" on two lines. Titles of zero or one character are shown
		// unchanged.
		if (res.getTitle().length() > 1) {
			title = title.substring(0, title.length() / 2) + "\n"
					+ title.substring(title.length() / 2, title.length());
		}
		titleView.setText(title);

		LinearLayout bodyList = (LinearLayout) container
				.findViewById(R.id.book_recom_grueelike_list);

		// Because the list is emptied first, each type-7 entry gets a newly inflated cell appended
		// in list order; entries of other types add no cell.
		bodyList.removeAllViews();

		for (int i = 0; i < list.size(); i++) {

			RecInfo recInfo = (RecInfo) list.get(i);
			View child;

			if (7 == recInfo.getRecType()) {
				if (i >= bodyList.getChildCount()) {
					child = inflate(getContext(),
							R.layout.book_recom_guesslikeitem_layout, null);
					bodyList.addView(child);
				} else {
					child = bodyList.getChildAt(i);
				}

				ImageView bookCover = (ImageView) child
						.findViewById(R.id.book_recom_gresslike_image);

				ImageView freeImage = (ImageView) child
						.findViewById(R.id.book_recom_free);
				ImageView specialImage = (ImageView) child
						.findViewById(R.id.book_recom_special);
				ImageView htmlImage = (ImageView) child
						.findViewById(R.id.book_recom_html);

				// Price "0" or freeType 1 shows the free badge; otherwise the special badge
				// follows specialFlag and free is hidden. The html check below runs last and, when
				// htmlFlag is 1, hides both and shows only the html badge.
				if ("0".equals(recInfo.getPrice())) {
					freeImage.setVisibility(View.VISIBLE);
					specialImage.setVisibility(View.GONE);

				} else {

					if (1 == recInfo.getFreeType()) {
						freeImage.setVisibility(View.VISIBLE);
						specialImage.setVisibility(View.GONE);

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

				// A cache hit sets the cover at once; a miss tags the view with the URL before
				// queuing it, since callbacks match views by that tag.
				Bitmap image = imageLoader.getCached(recInfo.getImageUrl());
				if (image != null) {
					bookCover.setImageBitmap(image);
				} else {
					bookCover.setTag(recInfo.getImageUrl());
					pendingImages.add(bookCover);
					imageLoader.requestBitmapPriority(
							AppConfig.IMAGE_CACHE_DIR, recInfo.getImageUrl(), this);
				}

				child.setOnClickListener(new BannerClickListener(context,
						recInfo));

			} else if (6 == recInfo.getRecType()) {

				// A type-6 entry gets onBind and becomes the click target of the tab view; it adds
				// no cell.
				recInfo.onBind();

				tabView.setOnClickListener(new BannerClickListener(context,
						recInfo));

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
			// Iterates over a copy so that removing filled views from pendingImages doesn't shift
			// the loop's indices. Views still uncached are requested again, and any exception is
			// printed and ignored.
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
