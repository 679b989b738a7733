/*
 * Shows a two-image recommendation banner. bindData uses only the first two list entries, for the
 * left and right images, and gives each shown image a click listener. A bitmap found by loadBitmap
 * is set at once. Otherwise the view is tagged with its URL, queued in pendingViews and fetched
 * asynchronously. onBitmapLoaded sets any queued view whose tag equals the returned key. refresh
 * retries queued views and removes those whose bitmap is now available.
 */
package com.norrobex.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.BannerClickListener;
import com.norrobex.recom.RecomItem;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public class BookFreeBannerView extends FrameLayout implements 
														ImageCallback,
														RecomItem{
	private Context context;
	private ImageView leftImage;
	private ImageView rightImage;
	ImageManager imageLoader = ImageManager.getInstance();
	/**
	 * Views still waiting for a bitmap. Each one is tagged with the image URL it needs.
	 */
	private List<ImageView> pendingViews = new ArrayList<ImageView>();
	private List<RecInfo> recInfos = new ArrayList<RecInfo>();
	private RecInfo currentInfo;
	private RecListResponse recResponse = null;

	

	public BookFreeBannerView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		inflate(getContext(), R.layout.book_free_bannerview, this);
		leftImage = (ImageView)findViewById(R.id.free_left_img);
		rightImage = (ImageView)findViewById(R.id.free_right_img);

	}
	@Override
	public void bindData(RecListResponse recListResponse) {
		if(recListResponse != null) {
			recResponse = recListResponse;
			recInfos = recListResponse.getRecList();
			// Only indices 0 and 1 are used, and later entries are ignored. With a single entry,
			// the right image is left untouched.
			for(int i = 0;i < recInfos.size();i ++){
				if(i == 0){
					currentInfo = recInfos.get(i);
					if(currentInfo != null){
						// An entry with a null or empty URL gets neither an image nor a click
						// listener.
						if(null != currentInfo.getImageUrl()&&!"".equals(currentInfo.getImageUrl())){
							Bitmap bm = imageLoader.loadBitmap(AppConfig.imageCachePath, currentInfo.getImageUrl());
							if(bm != null) {
								leftImage.setImageBitmap(bm);
							} else {
								// The tag holds the URL, so the async callback and refresh can
								// find this view again.
								leftImage.setTag(currentInfo.getImageUrl());
								pendingViews.add(leftImage);
								imageLoader.fetchBitmap(AppConfig.imageCachePath, currentInfo.getImageUrl(), this);
							}
							leftImage.setOnClickListener(new BannerClickListener(context, currentInfo));
						}
					}
				}else if(i == 1){
					currentInfo = recInfos.get(i);
					if(currentInfo != null){
						if(null != currentInfo.getImageUrl()&&!"".equals(currentInfo.getImageUrl())){
							Bitmap bm = imageLoader.loadBitmap(AppConfig.imageCachePath, currentInfo.getImageUrl());
							if(bm != null) {
								rightImage.setImageBitmap(bm);
							} else {
								rightImage.setTag(currentInfo.getImageUrl());
								pendingViews.add(rightImage);
								imageLoader.fetchBitmap(AppConfig.imageCachePath, currentInfo.getImageUrl(), this);
			
							}
							rightImage.setOnClickListener(new BannerClickListener(context, currentInfo));
						}
					}
				}
			}
		}
		
		
	}

	@Override
	public boolean isRefreshing() {
		return false;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String cacheKey) {
		if(bitmap!=null){
			for(int i=0;i<pendingViews.size();i++ ){
				ImageView view = pendingViews.get(i);
				// Matched views are not removed here, so they stay queued until refresh finds
				// their bitmap.
				if(view.getTag().equals(cacheKey)){
					view.setImageBitmap(bitmap);
				}
			}

		}
	}

	@Override
	public void refresh() {
		
		try {
			// Iterates over a copy, so removing from pendingViews inside the loop does not disturb
			// it.
			List<ImageView> pendingView = new ArrayList<ImageView>();
			pendingView.addAll(pendingViews);
			for(int i=0;i<pendingView.size();i++ ){
				ImageView view = pendingView.get(i);
				String tag = (String)view.getTag();
				Bitmap bitmap  = imageLoader.loadBitmap(AppConfig.imageCachePath, tag);
				if(bitmap!=null){
					view.setImageBitmap(bitmap);
					pendingViews.remove(view);
				} else{
					imageLoader.fetchBitmap(AppConfig.imageCachePath, tag, this);
				}
				
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	@Override
	public int getType() {
		return 10;
	}


	
}
