/*
 * Top section of the recommendation page, filled by two response styles: style 9 builds a row of
 * equal-weight tabs, and style 1 fills the left and right banner images. An image that is not
 * cached gets a placeholder, is tagged with its URL, and waits in pendingImages until
 * onBitmapLoaded or refresh supplies the bitmap. Tab clicks go through TabClickListener, which
 * marks the selection and calls tabListener; banner clicks go through BannerClickListener. The
 * static currentFunid, shared with BookRecomFragment, decides which tab is drawn as selected.
 */
package com.norrobex.recom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.protocol.data.RecInfo;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public final class RecomHeadView extends LinearLayout implements ImageCallback, RecomItem {
	
	Context context;
	ImageManager imageLoader=null;
	
	RecListResponse data=null;

	LinearLayout tabLayout=null;
	
	View headRootView=null;
	LayoutInflater inflater=null;
	Handler handler=new Handler();
	
	ImageView leftImage=null;
	ImageView rightImage=null;
	RelativeLayout leftHead;
	RelativeLayout rightHead;
	
	/**
	 * ImageViews still waiting for a bitmap, matched by their String tag. onBitmapLoaded leaves
	 * the entries in place; only refresh removes an entry, once its bitmap is found in the cache.
	 */
	private List pendingImages = new ArrayList();
	
	//Tab选择监听器
	OnTabSelectListener tabListener = null;
	
	//当前选择的Funid
	//处理Tab选中状态
	public static int currentFunid;
	
	//最近一次绑定的数据
	private RecListResponse lastData = null;
	
	/**
	 * Sets the bitmap on the first pending ImageView whose tag equals url, and also stretches the
	 * two banner images to fill their parents. A null bitmap is ignored, and the view stays
	 * pending so that refresh can retry it.
	 */
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		if(bitmap!=null){
			for(int i=0;i<pendingImages.size();i++){
				ImageView icon=(ImageView) pendingImages.get(i);
				if(icon.getTag().equals(url)){
					if(icon == leftImage || icon == rightImage){
						icon.getLayoutParams().width = LayoutParams.MATCH_PARENT;
						icon.getLayoutParams().height = LayoutParams.MATCH_PARENT;
					}					
					icon.setImageBitmap(bitmap);
					break;
				}
			}
		}
	}
	
	/**
	 * Inflates the head layout directly into this view and keeps references to the banner images
	 * and the tab row for bindData.
	 */
	public RecomHeadView(Context _context){
		super(_context);
		this.context=_context;
		this.imageLoader=ImageManager.getInstance();
		this.inflater=LayoutInflater.from(context);
		this.headRootView=this.inflater.inflate(R.layout.book_recom_headview, this);
		this.leftHead=(RelativeLayout) headRootView.findViewById(R.id.book_recom_head_l);
		this.leftImage=(ImageView) headRootView.findViewById(R.id.book_recom_head_l_def);
		this.rightHead=(RelativeLayout) headRootView.findViewById(R.id.book_recom_head_r);
		this.rightImage=(ImageView) headRootView.findViewById(R.id.book_recom_head_r_def);
		this.tabLayout=(LinearLayout) headRootView.findViewById(R.id.lyTabLine);
	}
	
	/**
	 * 设置tabView的选择状态
	 * @param tabView
	 */
	void setTabSelected(View tabView,boolean isSelected){
		// A selected tab gets the tab_bg_ser drawable and the selected text colour; an unselected
		// tab gets the plain tab_unsel colour. A null view is ignored.
		if(tabView != null){
			if(isSelected){
				tabView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tab_bg_ser));
				TextView title = (TextView) tabView.findViewById(R.id.book_recom_head_title);
				title.setTextColor(context.getResources().getColor(R.color.tab_text_sel));
			}else{
				tabView.setBackgroundColor(context.getResources().getColor(R.color.tab_unsel));
				TextView title = (TextView)tabView.findViewById(R.id.book_recom_head_title);
				title.setTextColor(context.getResources().getColor(R.color.tab_text_unsel));
			}
		}
	}

	/**
	 * Records the response and then handles style 9 (tabs) or style 1 (banners); any other style
	 * only updates lastData.
	 */
	public final void bindData(RecListResponse response) {
		lastData 	= response;
		
		if(response.getStyle()==9){
			data = response;
			//如果是TabInfo
			if(data!=null){
				for(int i=0;i<data.getRecList().size();i++){
					final RecInfo info = (RecInfo) data.getRecList().get(i);
					
					View convertView;
					// Tab views are reused by position, and a new one is inflated only when the
					// row has i or fewer children. For example, with 3 existing tabs and 4 items,
					// only index 3 inflates a tab. Extra children left from an earlier, longer
					// list stay in place.
					if (tabLayout.getChildCount()<=i) {
						// 新建Tab视图
						convertView = inflater.inflate(
								R.layout.book_recom_headview_tabitem, null);
						// Every tab gets weight 1, so the row splits evenly; tabs after the first
						// get a 1px left margin that leaves a gap between them.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
						params.weight = 1;
						if(i > 0){
							params.leftMargin = 1;
						}
						tabLayout.addView(convertView,params);
					}else{
						convertView=tabLayout.getChildAt(i);
					}
					
					info.markShown();
					//设置Tab点击事件
					convertView.setOnClickListener(new TabClickListener(this, info));
					
					// 设置Tab名称
					String text = info.getTitle();
					if (text != null) {
						((TextView) convertView
								.findViewById(R.id.book_recom_head_title))
								.setText(text);
					}
					// 设置Tab图片
					ImageView icon = (ImageView) convertView
							.findViewById(R.id.book_recom_head_image);
					// A null or empty image URL hides the icon, and a cached bitmap is shown at
					// once. Otherwise the icon is queued in pendingImages and a priority load is
					// requested, with this view as the callback.
					if(info.getImageUrl()==null||"".equals(info.getImageUrl())){
						icon.setVisibility(View.GONE);
					}else{
						icon.setVisibility(View.VISIBLE);
						Bitmap resicon = imageLoader.getCached(info
								.getImageUrl());
						
						if (resicon != null) {
							icon.setImageBitmap(resicon);
						} else {
							icon.setTag(info.getImageUrl());
							pendingImages.add(icon);
							imageLoader.requestBitmapPriority(AppConfig.imageBaseUrl,
									info.getImageUrl(), this);
						}
					}
					
					//改变Tab选择状态
					String id = ParamUtil.getParam(info.getUrl(), "funid");
					int funid = 0;
					if(id!=null && id.length()>0){
						funid = Integer.parseInt(id);
					}
					
                    // An unset shared funid defaults to 5501. If the first tab's funid is 55026
                    // while 5501 is selected, the selection moves to 55026, so the first tab is
                    // highlighted.
                    if(currentFunid==0){
                    	currentFunid=5501;
                    }
                    if(i==0 && funid==55026 && currentFunid==5501){
                    	currentFunid=55026;
                    }
                    
                    // A tab whose funid equals currentFunid is highlighted and every other tab in
                    // the list is reset, so a reused view never keeps an old highlight.
                    if(currentFunid ==  funid){
                    	setTabSelected(convertView, true);
                    }else{
                    	setTabSelected(convertView, false);
                    }
				}
			}
		}else if(response.getStyle()==1){
			// Style 1 requires an ArrayList, or the cast throws. Item 0 binds the left banner,
			// item 1 binds the right banner, and any further items are ignored.
			ArrayList list = (ArrayList) response.getRecList();
			if(list.size()>0&&list.get(0)!=null){
				final RecInfo info = (RecInfo) list.get(0);
				// A cached bitmap makes both banners fill their parents before it is shown.
				// Otherwise the placeholder drawable is shown and the left image is queued with a
				// priority load.
				Bitmap bitmap = imageLoader.getCached(info.getImageUrl());
				if(bitmap!=null){
					leftImage.getLayoutParams().width = LayoutParams.MATCH_PARENT;
					leftImage.getLayoutParams().height=LayoutParams.MATCH_PARENT;
					rightImage.getLayoutParams().width=LayoutParams.MATCH_PARENT;
					rightImage.getLayoutParams().height=LayoutParams.MATCH_PARENT;
					leftImage.setImageBitmap(bitmap);
				}else{
					leftImage.setImageDrawable(context.getResources().getDrawable(R.drawable.book_recom_head_bannerr_norrobex));
					leftImage.setTag(info.getImageUrl());
					pendingImages.add(leftImage);
					imageLoader.requestBitmapPriority(AppConfig.imageBaseUrl,
							info.getImageUrl(), this);
				}
				//设置ImageView的点击事件
				info.markShown();
				leftImage.setOnClickListener(new BannerClickListener(context,info));
			}
			if(list.size()>1 && list.get(1)!=null){
				final RecInfo info = (RecInfo) list.get(1);
				leftImage.getLayoutParams().width = LayoutParams.MATCH_PARENT;
				leftImage.getLayoutParams().height=LayoutParams.MATCH_PARENT;
				rightImage.getLayoutParams().width=LayoutParams.MATCH_PARENT;
				rightImage.getLayoutParams().height=LayoutParams.MATCH_PARENT;
				Bitmap bitmap = imageLoader.getCached(info.getImageUrl());
				if(bitmap!=null){
					rightImage.getLayoutParams().width=LayoutParams.MATCH_PARENT;
					rightImage.getLayoutParams().height=LayoutParams.MATCH_PARENT;
					leftImage.getLayoutParams().width = LayoutParams.MATCH_PARENT;
					leftImage.getLayoutParams().height=LayoutParams.MATCH_PARENT;
					rightImage.setImageBitmap(bitmap);
				}else{
					rightImage.setImageDrawable(context.getResources().getDrawable(R.drawable.book_recom_head_bannerr_norrobex));
					rightImage.setTag(info.getImageUrl());
					pendingImages.add(rightImage);
					// The right banner is loaded with fetchBitmap instead of
					// requestBitmapPriority; both calls pass this view as the callback.
					imageLoader.fetchBitmap(AppConfig.imageBaseUrl,
							info.getImageUrl(), this);
				}
				//设置ImageView的点击事件
				info.markShown();
				rightImage.setOnClickListener(new BannerClickListener(context,info));
			}
		}
	}
	
	/**
	 * 提供给外部的Tab监听接口
	 * @param listener
	 */
	public final void setTabListener(OnTabSelectListener listener){
		this.tabListener = listener;
	}

	public final int getType() {
		return 0;
	}

	public final boolean hasMoreData() {
		return false;
	}

	/**
	 * Retries every pending image: a bitmap found in the cache is shown and its view leaves
	 * pendingImages, and any other image is requested again. The loop runs over a copy so that
	 * removals don't disturb it; an exception is printed and ends the pass.
	 */
	public final void refresh() {
		//重新加载尚未显示的图片
		try {
			List imageList = new ArrayList();
			imageList.addAll(pendingImages);
			for(int i=0;i<imageList.size();i++){
				ImageView icon = (ImageView) imageList.get(i);
				String tag = (String)icon.getTag();
				Bitmap resicon = imageLoader.getCached(tag);
				if(resicon != null){
					icon.setImageBitmap(resicon);
					pendingImages.remove(icon);
				}else{
					imageLoader.requestBitmapPriority(AppConfig.imageBaseUrl, tag, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
