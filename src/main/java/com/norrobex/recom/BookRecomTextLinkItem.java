/*
 * Shows a single text link with an image, built from the first entry of a recommendation response.
 * bindData writes the cleaned, formatted name and either the cached image or a placeholder while
 * the URL is requested. It then calls onBind and makes the link layout open the entry.
 * pendingImages holds the image view while its bitmap is outstanding, and onBitmapLoaded or
 * refresh fills it and removes it from the list.
 */
package com.norrobex.recom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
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
import com.galvirio.reader.core.collection.StringUtils;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

//文字链接推荐项类型：7
public class BookRecomTextLinkItem extends FrameLayout implements
		ImageCallback, RecomItem {

	private ViewGroup container;
	private TextView titleView = null;
	private ImageView imageView = null;
	ImageManager imageLoader = ImageManager.getInstance();
	/**
	 * Holds at most the one image view, tagged with its URL, while its bitmap is outstanding.
	 */
	private List pendingImages = new ArrayList();
	private List placeholderImages = new ArrayList();
	Resources resources = getResources();
	private RecListResponse data = null;
	private Context context;
	private LinearLayout linkLayout;

	public BookRecomTextLinkItem(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;

		container = (ViewGroup) inflate(getContext(),
				R.layout.book_recom_textslink_layout, this);
		titleView = (TextView) findViewById(R.id.book_recom_textlink_text);
		linkLayout = (LinearLayout) findViewById(R.id.book_recom_textlink_ly);
		imageView = (ImageView) findViewById(R.id.book_recom_textlink_image);

	}

	@Override
	public final int getType() {
		return 7;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bmp, String tag) {
		if (bmp != null) {
			ImageView imageV = null;
			ImageView current = null;
			int i = 0;
			// Stops at the first view whose tag matches, so only one view gets the bitmap. The
			// matched view leaves the list.
			while (true) {
				if (i >= pendingImages.size()) {
					break;
				}
				current = (ImageView) pendingImages.get(i);

				if (current.getTag().equals(tag)) {
					ViewAnimator.showImage(current, bmp);
					imageV = current;
					break;
				}
				i++;
			}
			if (imageV != null) {
				pendingImages.remove(imageV);
			}

		}

	}

	@Override
	public final void bindData(RecListResponse res) {
		data = res;
		pendingImages.clear();
		// An empty list or a null first entry ends the bind after clearing pending views, leaving
		// the previous text and image in place.
		if (res.getRecList().isEmpty() || res.getRecList().get(0) == null) {
			return;
		}

		// Only the first entry is used; the rest of the list is ignored.
		RecInfo recInfo = (RecInfo) res.getRecList().get(0);

		// cleanTitle runs before StringUtils.formatText.
		titleView
				.setText(StringUtils.formatText(BookRecomFragment.cleanTitle(recInfo.getName())));

		Bitmap image = imageLoader.getCached(recInfo.getImageUrl());
		if (image != null) {
			imageView.setImageBitmap(image);
		} else {
			// The placeholder covers the wait, and the URL tag lets onBitmapLoaded find this view.
			imageView
					.setImageResource(R.drawable.book_recom_textlink_deful);
			imageView.setTag(recInfo.getImageUrl());
			pendingImages.add(imageView);

			imageLoader.requestBitmapPriority(AppConfig.IMAGE_CACHE_DIR,
					recInfo.getImageUrl(), this);

		}

		recInfo.onBind();

		linkLayout.setOnClickListener(new BannerClickListener(context, recInfo));
	}

	@Override
	public final boolean hasMoreData() {
		return false;
	}

	@Override
	public final void refresh() {
		try {
			// Works on a copy of pendingImages so the filled view can be removed during the loop.
			// If the image is still uncached it is requested again, and any exception is printed
			// and swallowed.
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
