/*
 * Holds the free page's sections inside one LinearLayout. addSection builds a view chosen by the
 * response's style, binds the data, records the view in sections and appends it to the container.
 * clearViews empties both the container and that record, and refreshSections asks each recorded
 * section to refresh its images. The section count is read from the container's children, not from
 * sections.
 */
package com.norrobex.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.image.ImageCallback;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.recom.RecomItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 免费页各推荐区块的容器
 */
public final class FreeSectionList implements ImageCallback {
	private List bitmapViews = new ArrayList();
	private List sections = new ArrayList();
	private Context context;
	private LinearLayout container;

	/**
	 * 构造函数，实例化免费页数据容器
	 * @param context
	 * @param container
	 */
	public FreeSectionList(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
		// Any children already in the container are removed when the list is constructed.
		clearViews();
	}

	/**
	 * 清空容器
	 */
	public final void clearViews() {
		container.removeAllViews();
		sections.clear();
	}

	/**
	 * 图片下载回调接口
	 */
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String imageUrl) {
		if (bitmap == null) {
			return;
		}
		// Only the first view tagged with the URL receives the bitmap, which is shown through
		// ViewAnimator.
		for (int i = 0; i < bitmapViews.size(); i++) {
			ImageView biv = (ImageView) bitmapViews.get(i);
			if (biv.getTag().equals(imageUrl)) {
				ViewAnimator.showImage(biv, bitmap);
				return;
			}
		}
	}

	public final void addSection(RecListResponse data) {
		if (data == null) {
			return;
		}
		FrameLayout v = null;
		if (context != null) {
			int style = data.getStyle();
			// Styles 11, 10 and 12 map to lump, banner and book views; any other style, or a null
			// context, adds nothing.
			switch (style) {
			case 11:
				BookFreeLumpView lump = new BookFreeLumpView(context, null);
				lump.bindData(data);
				sections.add(lump);
				v = lump;
				break;
			case 10:
				BookFreeBannerView banner = new BookFreeBannerView(context, null);
				banner.bindData(data);
				sections.add(banner);
				v = banner;
				break;
		    case 12:
		    	BookFreeBookView book = new BookFreeBookView(context, null);
				book.bindData(data);
				sections.add(book);
				v = book;
				break;
			}
		}
		if (v != null) {
			container.addView(v);
		}
	}

	@Override
	public final boolean needsRefresh() {
		return false;
	}

	public final int getSectionCount() {
		// A null container counts as zero sections; FreeDataLoader uses zero to decide whether to
		// show the empty state.
		return (container != null ? container.getChildCount() : 0);
	}

	public final void refreshSections() {
		for (Iterator i = sections.iterator(); i.hasNext();) {
			Object v = i.next();
			if (v instanceof RecomItem) {
				((RecomItem) v).refresh();
			}
		}
	}
}
