/*
 * Shows a grid of recommendation tiles, three per row, each with a title, an optional image and a
 * background whose color depends on its pressed or focused state; clicking a tile goes to a
 * BannerClickListener for that item. bindData reuses existing row and tile views by position and
 * inflates new ones only when the list is longer than what was built before. Images missing from
 * the ImageManager cache are tagged with their URL, kept in pendingImages and fetched
 * asynchronously. onBitmapLoaded matches returned bitmaps to views by that tag, and refresh
 * retries pending views from the cache or re-requests them with priority.
 */
package com.norrobex.free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ScreenUtil;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.recom.BannerClickListener;
import com.norrobex.recom.RecomItem;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费——图片推荐类
 *
 */
public class BookFreeLumpView extends FrameLayout implements ImageCallback,RecomItem{

	/** 
	 * 当前推荐信息
	 */
	private RecInfo recInfo;
	
	/** 
	 * 实例化context
	 */
	private Context context;
	
	/**
	 * 视图列数
	 */
	private int columns = 3;
	/**
	 * Width of one tile in pixels, set in bindData as screen width minus 10 divided by columns;
	 * e.g. a 1080-pixel screen gives (1080 - 10) / 3 ≈ 356.67, applied as 356.
	 */
	private float itemWidth;
	
	private RelativeLayout itemLayer;
	
	private int startIndex = 0;
	
	ImageManager bitmapCache = ImageManager.getInstance();
	/**
	 * ImageViews whose bitmap was not cached when bound; each carries its image URL as its tag,
	 * which onBitmapLoaded and refresh use to match bitmaps to views.
	 */
	private List pendingImages = new ArrayList();
	private RecListResponse data = null;
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public BookFreeLumpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflates book_free_lump into this frame; rowBar from that layout receives one horizontal
		// row for every columns items.
		LayoutInflater.from(getContext()).inflate(R.layout.book_free_lump, this);
		// Shared full-width, wrap-content parameters used for every row added to rowBar.
		rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowBar = (LinearLayout) findViewById(R.id.book_free_lay);
	}
	/**
	 * 创建每个item的选择器
	 * @param pitchOnColor
	 * @param enableColor
	 * @return
	 */
	private StateListDrawable createStateDrawable(String pitchOnColor,String enableColor) {
		// Gets free_lump_shape three times and tints it, so the pressed and focused states use the
		// first color and the plain enabled state uses the second. Any parse or cast failure is
		// printed and null is returned, which bindData treats as keeping the current background.
		try {
			Resources r = getResources();

			StateListDrawable backDrawable = new StateListDrawable();
			GradientDrawable backPressedDrawable = (GradientDrawable)r.getDrawable(R.drawable.free_lump_shape);
			backPressedDrawable.setColor(Color.parseColor(pitchOnColor));
			GradientDrawable backFocusedDrawable =(GradientDrawable)r.getDrawable(R.drawable.free_lump_shape);
			backFocusedDrawable.setColor(Color.parseColor(pitchOnColor));
			GradientDrawable backDefaultDrawable = (GradientDrawable)r.getDrawable(R.drawable.free_lump_shape);
			backDefaultDrawable.setColor(Color.parseColor(enableColor));
			// StateListDrawable uses the first entry that matches, so the pressed and focused sets
			// must come before the enabled-only fallback, which every enabled state matches.
			backDrawable.addState(new int[]{android.R.attr.state_pressed,
					android.R.attr.state_enabled}, backPressedDrawable);
			backDrawable.addState(new int[]{android.R.attr.state_enabled,
					android.R.attr.state_focused}, backFocusedDrawable);
			backDrawable.addState(new int[]{android.R.attr.state_enabled},
					backDefaultDrawable);
			return backDrawable;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	@Override
	public final int getType() {
		// Returns 11, the same value as the style for which FreeSectionList.addSection builds this
		// view.
		return 11;
	}
	
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String imageUrl) {
		// Null bitmaps are ignored; every pending view tagged with the URL gets the bitmap, since
		// several tiles may share one image.
		if(bitmap != null)
		for (int i = 0; i < pendingImages.size(); i++) {
			ImageView image = (ImageView) pendingImages.get(i);
			if (image.getTag().equals(imageUrl)) {
				image.setImageBitmap(bitmap);
			}
		}
	}
	
	private LinearLayout.LayoutParams rowParams;
	private LinearLayout rowBar;
	@Override
	public final void bindData(RecListResponse data) {
		if (data != null){
			this.data = data;
			List list = data.getRecList();
			// Tile width is recomputed on each bind from the current ScreenUtil.screenWidth.
			itemWidth = (ScreenUtil.screenWidth - 10.0F) / columns;
			if (list != null) {
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i ++) {
						this.recInfo = (RecInfo) list.get(i);
						LinearLayout rowLayout = null;
						// Position i maps to row i / columns and column i % columns; e.g. item 4
						// with 3 columns goes to row 1, column 1.
						int rowIndex = (i) / columns;
						int column = (i) % columns;

						// Rows and tiles are created only when the index is past the existing
						// children, so a second bind reuses the views built earlier and overwrites
						// their contents.
						if(rowIndex >= rowBar.getChildCount()){
							rowLayout = new LinearLayout(context);
							rowLayout.setOrientation(LinearLayout.HORIZONTAL);
							rowBar.addView(rowLayout,rowParams);
						}else{
							rowLayout = (LinearLayout) rowBar.getChildAt(rowIndex);
						}

						
						final View itemView;
						if(column >= rowLayout.getChildCount()){
							itemView = LayoutInflater.from(context).inflate(R.layout.book_free_lump_item, null);
							RelativeLayout.LayoutParams columnParams = 
									new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							// The float width is truncated to whole pixels here.
							columnParams.width = (int) itemWidth;
							columnParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
							rowLayout.addView(itemView,columnParams);
						}else{
							itemView = rowLayout.getChildAt(column);
						}
						
						// 每个item的显示图片与文字
						ImageView itemImg = (ImageView) itemView.findViewById(R.id.free_item_img);
						TextView itemText = (TextView) itemView.findViewById(R.id.free_item_text);
						itemLayer = (RelativeLayout) itemView.findViewById(R.id.free_item_r);
						//按优质推荐需求设置推荐item背景颜色
						if(!"".equals(recInfo.getBgColor()) && !"".equals(recInfo.getPressedBgColor())){
							StateListDrawable stateDrawable =
								createStateDrawable("#"+recInfo.getPressedBgColor(), "#"+recInfo.getBgColor());
							if(stateDrawable != null) itemLayer.setBackgroundDrawable(stateDrawable);
						}
						if (recInfo != null && recInfo.getTitle() != null) {
							if(itemText != null){
								itemText.setText(recInfo.getTitle());
							}
						}

						if(recInfo != null ){
							if(recInfo.getImageUrl() != null && !"".equals(recInfo.getImageUrl()) ){
								// A cached bitmap is shown at once; otherwise the URL is stored as
								// the view's tag and the view waits in pendingImages for
								// onBitmapLoaded.
								Bitmap bitmap = bitmapCache.getCached(recInfo.getImageUrl());
								if (bitmap != null) {
									itemImg.setImageBitmap(bitmap);
								} else {
									itemImg.setTag(recInfo.getImageUrl());
									pendingImages.add(itemImg);
									bitmapCache.fetchBitmap(AppConfig.imageCacheDir, recInfo.getImageUrl(), this);
								}
							}
						}
						// Each tile gets its own listener bound to this item's RecInfo.
						itemView.setOnClickListener(new BannerClickListener(context,recInfo));
					}
				}
			}
		}
	}

	@Override
	public final boolean needsRefresh() {
		return false;
	}
	
	@Override
	public final void refresh() {
		try {
			// Iterates over a copy because views whose bitmap is now cached are removed from
			// pendingImages during the loop. The rest are re-requested with priority, and any
			// exception is printed and ends the pass.
			List images = new ArrayList();
			images.addAll(pendingImages);
			for (int i = 0; i < images.size(); i++) {
				ImageView image = (ImageView) images.get(i);
				String url = (String) image.getTag();
				Bitmap bitmap = bitmapCache.getCached(url);
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
					pendingImages.remove(image);
				} else {
					bitmapCache.requestBitmapPriority(AppConfig.imageCacheDir, url, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
