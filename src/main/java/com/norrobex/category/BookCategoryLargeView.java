/*
 * Renders one large book category: a header with the large type's icon and name, followed by one
 * BookCategorymidView per middle type in the given items. bindData groups the TypeItem list by mid
 * type id in first-seen order and styles each group by its position. Icons missing from the
 * ImageManager cache are requested asynchronously. Their ImageViews wait in pendingImages, tagged
 * with the URL, until onBitmapLoaded fills them or refreshImages retries. At position 0 the view
 * may show a teaching dialog once.
 */
package com.norrobex.category;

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
import com.norrobex.teaching.TeachingDialog;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.protocol.response.TypeListPage;
import com.norrobex.protocol.data.LargeItem;
import com.norrobex.protocol.data.TypeItem;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *书籍分类大类的view
 */
public class BookCategoryLargeView extends FrameLayout implements ImageCallback{
	ViewGroup rootView = null;
	ImageView iconView = null;
	TextView titleText = null;
	LinearLayout listLayout = null;
	ImageManager imageLoader;
	/**
	 * ImageViews waiting for a bitmap, each tagged with its URL string; only onBitmapLoaded
	 * removes entries.
	 */
	private List pendingImages;
	/**
	 * Set after the first layout at position 0, so the teaching check runs at most once per view.
	 */
	boolean locationChecked;
	/**
	 * Starts at -1 and is assigned from outside; only 0 enables the teaching check.
	 */
	public int position;
	private Context context;
	
	public BookCategoryLargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		locationChecked = false;
		position = -1;
		pendingImages = new ArrayList();
		imageLoader = ImageManager.getInstance();
		this.context=context;
		rootView = (ViewGroup)inflate(getContext(), R.layout.book_category_largeview, this);
		iconView = (ImageView) rootView.findViewById(R.id.book_category_lagerview_icon);
		titleText = (TextView) rootView.findViewById(R.id.book_category_lagerview_title);
		listLayout = (LinearLayout) rootView.findViewById(R.id.book_category_lagerview_ly);	
	}


	/**
	 * 绑定数据给view显示
	 * 
	 * @param itemList
	 */
	public final View bindData(List itemList, TypeListPage page) {
		View midview = null;
		// Returns null for a null or empty list. Otherwise the first item's large type id picks
		// the header and is passed to every mid view.
		if (itemList != null && itemList.size() > 0) {
			int i = ((TypeItem) itemList.get(0)).getLargeTypeId();
			String s = "";
			Object obj = page.getLargeItem(i);
			// With no LargeItem for that id, the title stays empty and no icon is set.
			if (obj != null) {
				s = ((LargeItem) obj).getName();
				String s1 = ((LargeItem) obj).getIconUrl();
				Bitmap bitmap = imageLoader.getCached(s1);
			
				if (bitmap != null) {

					iconView.setImageBitmap(bitmap);
				} else {
				
					// The URL tag lets refreshImages and onBitmapLoaded find this view again.
					iconView.setTag(s1);
					pendingImages.add(iconView);
					imageLoader.requestBitmapPriority(
							AppConfig.imagePath, s1, this);
				}
			}
			titleText.setText(s);
			List<LargeCategoryGroup> groupList = new ArrayList<LargeCategoryGroup>();
			List<Integer> groupId = new ArrayList<Integer>();   // 与groupList的项对应，存放分组id
			groupList.clear();
			groupId.clear();
			// Groups items by mid type id in the order the ids first appear. For example, mid ids
			// 5, 5, 7, 5 give group 5 with the first, second and fourth items, then group 7 with
			// the third.
			for (Iterator iterator = itemList.iterator(); iterator.hasNext();) {

				TypeItem typeItem = (TypeItem) iterator.next();
				int j = typeItem.getMidTypeId();
				boolean hasGroup = false;
				for (int k = 0; k < groupId.size(); k++) {
					if (j == groupId.get(k)) {
						hasGroup = true;
					}
				}
				if (hasGroup) {
					for (LargeCategoryGroup temp : groupList) {
						if (temp.groupId == j) {
							temp.items.add(typeItem);
						}
					}
				} else {
					LargeCategoryGroup temp = new LargeCategoryGroup(this, j);
					temp.items.add(typeItem);
					groupList.add(temp);
					groupId.add(new Integer(j));

				}
			}
			
			for (LargeCategoryGroup temp : groupList) {
				BookCategorymidView bookcategorymidview;
				
				// Style by position: 1 for a lone group, 2 for the first of several, 3 for the
				// last of several, 4 for any in between. Three groups get 2, 4 and 3.
				if((temp == groupList.get(groupList.size() - 1)) && (temp == groupList.get(0))){
					
					bookcategorymidview = new BookCategorymidView(this.context,null,1);
				}  else if(temp == groupList.get(0) && temp != groupList.get(groupList.size() - 1)){
					bookcategorymidview = new BookCategorymidView(this.context,null,2);
					
				}else if(temp != groupList.get(0) && temp == groupList.get(groupList.size() - 1)){
					bookcategorymidview = new BookCategorymidView(this.context,null,3);
				}else{
					bookcategorymidview = new BookCategorymidView(this.context,null,4);
				}
				midview = bookcategorymidview.bindItems(temp.items, i, page);
				if(midview !=null){
				listLayout.addView(midview);
				}
			}
			return rootView;
		}
		return null;
	}

	
	/**
	 * 刷新view内部的图片更新
	 */
	public final void refreshImages() {
		if (pendingImages != null && pendingImages.size() > 0) {

			for (int i = 0; i < pendingImages.size(); i++) {
				ImageView childs = (ImageView) pendingImages.get(i);
				// Views filled from the cache here stay in pendingImages; a cache miss sends a new
				// request for the tagged URL.
				String imageUrl = childs.getTag().toString();
				Bitmap bitmap = imageLoader.getCached(imageUrl);
				if(bitmap!=null){
					childs.setImageBitmap(bitmap);	
				}else{
					imageLoader.requestBitmapPriority(
							AppConfig.imagePath, childs.getTag()
									.toString(), BookCategoryLargeView.this);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.norrobex.image.ImageCallback#onBitmapLoaded(android.graphics.Bitmap, java.lang.String)
	 */
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String imageUrl) {
		// A null bitmap leaves the view pending so that refreshImages can retry.
		if (bitmap != null) {

			ImageView imageView = null;
			for (int i = 0; i < pendingImages.size(); i++) {
				ImageView temp = (ImageView) pendingImages.get(i);
				// Only the first pending view with this URL is filled and removed. Another view
				// with the same URL waits for a later callback or refreshImages.
				if (temp.getTag().equals(imageUrl)) {
					imageView = temp;
					imageView.setImageBitmap(bitmap);
					break;
				}
			}
			if (imageView != null) {
				pendingImages.remove(imageView);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.norrobex.image.ImageCallback#isPaused()
	 */
	@Override
	public final boolean isPaused() {
		// Reports this callback as never paused.
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs once for the view at position 0. It reads the view's top in window coordinates and,
		// while the teaching flag is set, shows the guide dialog at that y and then clears the
		// flag.
		if (position == 0 && !locationChecked) {
			int location[] = new int[2];
			 BookCategoryLargeView.this.getLocationInWindow(location);
			
			// 显示引导图
			if (LocalSettings.getInstance().isTeachingCategory()) {
				TeachingDialog.showCategoryIndex(context, location[1]).show();
				LocalSettings.getInstance().setTeachingCategoryIndex(false);
			}
			locationChecked = true;
		}
	}	

}
