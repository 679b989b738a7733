/*
 * Shows a rotating strip of recommendation banners on the bookshelf. loadData first fills banners
 * from JSON cached in SharedPreferences, then requests a fresh list; the response goes through
 * BannerUpdateTask on the UI thread. loadImages fetches each banner's image once, by type. The
 * image callbacks attach the result to the RecInfo with the matching URL and call scheduleRotate,
 * which restarts BannerRotateTask. The task reads and writes the package-level fields
 * currentIndex, frameIndex, lastRotateTime and banners, while loadStarted and dataReceived keep
 * the two data paths from both filling the list.
 */
package com.norrobex.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.image.AnimatedImage;
import com.norrobex.image.BitmapCallback;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageLoader;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ScreenUtil;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.BookRecomFragment;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class BookShelfBannerView extends LinearLayout implements View.OnClickListener ,RequestCallback,ImageCallback,BitmapCallback
{
	private String prefsName = "sp_bookshelfbannerdata";
	/**
	 * Key for the cached raw banner JSON in the preferences file named by prefsName.
	 */
	String cacheKey = "banner";
	private Context context = null;
	
	SharedPreferences prefs = null;
	Handler handler = new Handler();
	
	private ImageManager imageLoader = ImageManager.getInstance();
	private ImageLoader cacheLoader = ImageLoader.getInstance();	
	
	ImageView imageView = null;
	
	private Runnable rotateTask = null;
	
	/**
	 * Set once by loadImages; afterwards BannerUpdateTask only caches new data and does not touch
	 * banners.
	 */
	boolean loadStarted = false;
	/**
	 * Set by BannerUpdateTask; after that, onResponse ignores further responses.
	 */
	boolean dataReceived = false;
	
	List banners = new ArrayList();
	
	public BookShelfBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		cacheLoader.setContext(context);
		prefs = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);		
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.bookshelf_banner_default);
		imageView.setOnClickListener(this);
		this.addView(imageView);
		updateHeight();
	}

	/**
	 * Removing pending callbacks before posting keeps a single rotate chain running, even when
	 * several images load in a row.
	 */
	private void scheduleRotate(){
		if(rotateTask==null){
			rotateTask = new BannerRotateTask(this);			
		}
		handler.removeCallbacks(rotateTask);
		handler.post(rotateTask);
	}
	
	protected final void updateHeight() {
		ViewGroup.LayoutParams param = imageView.getLayoutParams();
		// Height is 152/720 of screen width, for example 228 px on a 1080 px screen. The params
		// object from addView is changed in place.
		param.height = (int) (152f * ScreenUtil.screenWidth / 720f);
		param.width = LayoutParams.FILL_PARENT;
		imageView.invalidate();
	}
	
	@Override
	public final void onLoaded(AnimatedImage animatedimage, String url) {
		// Only the first banner with a matching URL gets the image.
		Iterator iterator = (banners).iterator();
		while (iterator.hasNext()) {
			RecInfo info = (RecInfo) iterator.next();
			if (url.equals(info.getImageUrl())) {
				info.animatedImage = animatedimage;
				scheduleRotate();
				break;
			}
		}
	}

	@Override
	public boolean isCancellable()
	{
		return false;
	}

	@Override
	public void onResponse(NetRequest netrequest,
			ProtocolResponse protocolresponse) {
		// getContext() must be an Activity, or the cast throws.
		if ((protocolresponse instanceof RecListResponse) && !dataReceived) {
			((Activity) getContext()).runOnUiThread(new BannerUpdateTask(
					this, protocolresponse));
		}
	}

	@Override
	public void onNoNetwork(NetRequest request) {
	}

	@Override
	public void onError(NetRequest request) {
	}

	@Override
	public void onFinish(NetRequest request) {
	}
	
	public final void loadData() {
		updateHeight();
		// Once banners holds anything, loadData neither reloads the cache nor sends a request.
		if (banners.size() != 0)
			return;
		String s = prefs.getString(cacheKey, "");
		// Cached banners are shown at once. Because loadImages sets loadStarted, the network
		// result then only refreshes the cache.
		if (s != null && s.length() > 0) {
			try {
				RecListResponse reclistresponse = new RecListResponse(s);
				banners.addAll(reclistresponse.getRecList());
				loadImages();
			} catch (Exception jsonexception) {
				jsonexception.printStackTrace();
			}
		}
		// Sent on every loadData that reaches this point, with or without cached data.
		NetRequest netrequest = new NetRequest(4492);
		netrequest.setCallback(this);
		RequestManager.getInstance().execute(netrequest);
	}
	
	protected final void loadImages() {
		if (banners == null)
			return;
		if (!loadStarted) {
			loadStarted = true;
			Iterator iterator = (banners).iterator();
			do {
				if (!iterator.hasNext())
					break;
				RecInfo recinfo = (RecInfo) iterator.next();
				if (recinfo.getImageUrl() == null || recinfo.getImageUrl().length() <= 0)
					continue;
				// Type 1 loads a still bitmap and type 2 an animated image; any other type gets no
				// image and is skipped by the rotation.
				if (recinfo.getImageType() == 1) {
					// a bitmap already in the memory cache comes back here, with no callback
					Bitmap cached = imageLoader.requestBitmapPriority(AppConfig.imageServer,
							recinfo.getImageUrl(), this);
					// Passes a cached bitmap through the same handler as the async callback.
					if (cached != null)
						onBitmapLoaded(cached, recinfo.getImageUrl());
					continue;
				}
				if (recinfo.getImageType() == 2)
					cacheLoader.loadAsync(AppConfig.imageServer,
							recinfo.getImageUrl(), this);
			} while (true);
		}
	}
	
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String s) {
		Iterator iterator = (banners).iterator();
		while (iterator.hasNext()) {
			RecInfo recinfo = (RecInfo) iterator.next();
			if (!s.equals(recinfo.getImageUrl()))
				continue;
			// A null bitmap still reschedules rotation, but the banner stays without an image.
			if (bitmap != null)
				recinfo.bitmap = bitmap;
			scheduleRotate();
			break;
		}
	}
	
	int currentIndex = 0;
	int frameIndex = 0;
	long lastRotateTime = 0;
	
	@Override
	public void onClick(View v) {
		// Guards the case where the list is empty or shorter than currentIndex.
		if(banners.size()>currentIndex){
			RecInfo recInfo = (RecInfo) banners.get(currentIndex);
			BookRecomFragment.openRecInfo(context, recInfo);
		}
	}
}
