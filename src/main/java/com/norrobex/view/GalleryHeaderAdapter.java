/*
 * Feeds a banner gallery that loops endlessly: with two or more items it reports Integer.MAX_VALUE
 * positions and maps each position to an item by modulo. setItems copies the list and fills a
 * parallel bitmap array from the image cache. It requests any missing images, and when one
 * arrives, onBitmapLoaded stores the bitmap and refreshes the views. setItems also rebuilds the
 * header view's indicators and centres the gallery.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ScreenUtil;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public final class GalleryHeaderAdapter extends BaseAdapter implements ImageCallback {
	protected List			items	=	new ArrayList();	// banner数据
	/**
	 * Parallel to items by index; a null slot shows the default placeholder.
	 */
	private Bitmap[]		bitmaps	=	null;				// banner位图
	private Context			context	=	null;				// 上下文
	private LayoutInflater	inflater=	null;				// xml解析器
	private int				screenWidth	=	0;
	
	final GalleryHeaderView headerView;
	
	public GalleryHeaderAdapter(final GalleryHeaderView v, final Context c)
	{
		super();
		headerView = v;
		context	=	c;
		inflater = LayoutInflater.from(context);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	
	@Override
	public void onBitmapLoaded(final Bitmap bmp, final String url) {
		// Only the first item with a matching URL receives the bitmap, so duplicate URLs leave
		// later slots on the placeholder.
		for (int i = 0; i < items.size(); i++) {
			if (((GalleryItem)items.get(i)).imageUrl.equals(url)) {
				bitmaps[i] = bmp;
				this.notifyDataSetChanged();
				break;
			}
		}
	}
	
	public final void setItems(final List list) {
		items.clear();
		items.addAll(list);
		
		// Reallocated on every call, so bitmaps from the previous item set are dropped.
		bitmaps	=	new Bitmap[items.size()];
		for (int i = 0; i < items.size(); i++)
		{
			Bitmap bitmap = ImageManager.getInstance().getCached(((GalleryItem)items.get(i)).imageUrl);
			if (bitmap != null) {
				bitmaps[i] = bitmap;
			} else {
				ImageManager.getInstance().fetchBitmap(AppConfig.imageCacheDir, ((GalleryItem)items.get(i)).imageUrl, this);	
			}
		}
		
		GalleryHeaderView.createIndicators(headerView, items.size());
		GalleryHeaderView.resetIndicator(headerView);
		
		if (items.size() > 1) {
			// Starts mid-range so the user can swipe both ways; with 3 items, 1073741823 % 3 is 0,
			// so item 0 shows first.
			headerView.gallery.setSelection(Integer.MAX_VALUE/2);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public final boolean isCanceled() {
		return false;
	}

	public final int getCount() {
		if (items != null && items.size() > 0) {
			// A single item gets a count of 1, so it does not loop.
			return items.size() == 1 ? 1 : Integer.MAX_VALUE;
		}
		
		return 0;
	}

	public final Object getItem(final int index) {
		return items != null ? ((GalleryItem)items.get(index % items.size())).data : null;
	}

	public final long getItemId(final int arg0) {
		return 0;
	}

	public final View getView(final int index, final View convertView, final ViewGroup parent) {
		// Maps the virtual position back to a real item; for example, position 7 with 3 items
		// gives item 1.
		int i = index % items.size();
		
		View view;
		GalleryViewHolder holder;
		
		if (convertView == null) {
			view = inflater.inflate(R.layout.gallery_header_item, null);
			
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			// banner 尺寸
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.screenWidth - 2 , ScreenUtil.dip2px(this.context,120));
			iv.setLayoutParams(lp);
			
			holder = new GalleryViewHolder(this);
			holder.imageView	=	iv;
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GalleryViewHolder)convertView.getTag();
		}
		
		if (bitmaps[i] != null) {
			holder.imageView.setImageBitmap(bitmaps[i]);
		} else {
			holder.imageView.setImageResource(R.drawable.recom_place_default_bg);
		}
		
		return view;
	}
}
