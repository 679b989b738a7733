/*
 * Binds list-row ImageViews to bitmaps from ImageManager. loadImage shows a cached bitmap at once;
 * otherwise it shows a placeholder and records the view as pending while the manager fetches the
 * bitmap. onBitmapLoaded then finds the pending view whose tag is the requested URL, shows the
 * bitmap and drops the view from the list.
 */
package com.norrobex.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

//异步加载图片适配器基类
public abstract class AsyncImageAdapter extends BaseListAdapter implements ImageCallback {

	private List pendingViews = new ArrayList();
	private ImageManager imageCache = ImageManager.getInstance();
	private boolean paused = false;

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String s)
	{
		ImageView imageview = null;
		for(int i = 0; i < pendingViews.size(); i++)
		{
			imageview = (ImageView)pendingViews.get(i);
			// The tag is compared with ==, so a match needs the same String object that loadImage
			// set as the tag.
			if (imageview.getTag() == s)
			{
				break;
			}
			imageview = null;
		}

		if(imageview != null){
			if(bitmap != null)
			{
				ViewAnimator.showImage(imageview, bitmap);
			}
			pendingViews.remove(imageview);
		}
	}

	protected final void loadImage(ImageView imageview, int i, String s)
	{
		// A recycled view may still be waiting for an older URL; removing it first keeps a late
		// result from landing on the row it now shows.
		pendingViews.remove(imageview);
		Bitmap bitmap = imageCache.getCached(s);
		if(bitmap != null)
		{
			imageview.setImageBitmap(bitmap);
		} else
		{
			imageview.setImageResource(i);
			// Only load modes 0 and 1 fetch missing images; any other mode leaves the placeholder
			// in place.
			if (loadMode == 0 || loadMode == 1)
			{
				imageview.setTag(s);
				imageCache.requestBitmapPriority(AppConfig.IMAGE_CACHE_PATH, s, this);
				pendingViews.add(imageview);
			}
		}
	}

	@Override
	public final boolean isPaused()
	{
		return paused;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Rows are rebound after a data change, so pending entries from the old binding are
		// discarded.
		pendingViews.clear();
	}
}
