/*
 * Builds a vertical list of recommended book rows. bindData inflates one row for each non-null
 * RecInfo and fills in name, author, description, price badges, comment and read counts, the
 * add-to-shelf control and the cover, then appends the row to the container. Covers missing from
 * the cache are tagged with their URL, queued and fetched. onBitmapLoaded animates them in and
 * removes them from the queue. refresh retries queued covers with a priority request and rebinds
 * every row's shelf state. The row widget fields are overwritten for each row and so point at the
 * last row. joinLayouts keeps one entry per row, tagged with its RecInfo.
 */
package com.norrobex.free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvirio.reader.core.collection.StringUtils;
import com.norrobex.AppConfig;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.BannerClickListener;
import com.norrobex.recom.BookRecomFragment;
import com.norrobex.recom.RecomItem;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public class BookFreeBookView extends FrameLayout implements
														ImageCallback,
														RecomItem{
												
	Context context;
	private Resources resources;
	ImageManager imageLoader = ImageManager.getInstance();
	private List<ImageView> pendingViews = new ArrayList<ImageView>();
	/**
	 * One join layout per bound row, each tagged with its RecInfo so refreshJoinStates can rebind
	 * it.
	 */
	private List<RelativeLayout> joinLayouts = new ArrayList<RelativeLayout>();
	private RecListResponse recResponse = null;
	RecInfo currentInfo;
	
	private LinearLayout listContainer;
	private LinearLayout bookLayout;
	private ImageView coverView;
	private TextView nameView;
	private TextView authorView;
	private RelativeLayout priceLayout;
	private View priceDivider;
	private TextView priceView;
	private ImageView specialIcon;
	private ImageView freeIcon;
	private TextView nowPriceView;
	private TextView detailView;
	private TextView commentView;
	private ImageView commentIcon;
	private TextView readedView;
	private ImageView readedIcon;
	private RelativeLayout joinLayout;
	private TextView joinView;
	private ImageView joinIcon;
	private ImageView htmlIcon;
	
	private int readCount;
	private String readCountText;
	private String commentCountText;
	private LinearLayout.LayoutParams itemParams;

	public BookFreeBookView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		resources = context.getResources();
		inflate(getContext(), R.layout.book_free_books, this);
		itemParams = new LinearLayout.LayoutParams(
		       	ViewGroup.LayoutParams.FILL_PARENT,
		       	ViewGroup.LayoutParams.WRAP_CONTENT);
		listContainer = (LinearLayout) findViewById(R.id.book_free_lay);
		joinLayouts.clear();
	}

	private void bindJoinState(RecInfo recInfo,RelativeLayout joinLayout)
	{
		joinView = (TextView) joinLayout.findViewById(R.id.book_free_join);
		joinIcon = (ImageView) joinLayout.findViewById(R.id.book_free_join_img);
		BookRecord record = BookStore.getInstance().findCurrentBook(recInfo.getBookId());
		// Shows the in-shelf state only when a local record exists, belongs to the current user id
		// and has a type other than 8. This branch sets no click listener and leaves any earlier
		// one on the layout.
		if(record!=null && record.ggNum.equals(AppConfig.getUserId()) && record.type != 8) {
			setTextIfPresent(joinView, "已在书架");
			joinIcon.setImageResource(R.drawable.free_jioned);
		} else {
			joinIcon.setImageResource(R.drawable.free_jion);
			setTextIfPresent(joinView, "加入书架");
			// Only the not-in-shelf state gets a click handler, built with this view and the row's
			// RecInfo.
			joinLayout.setOnClickListener(new JoinShelfClickListener(this, recInfo));
		}
	}

	/**
	 * Null or empty text is skipped, so the widget keeps whatever text it already had.
	 */
	static void setTextIfPresent(TextView textView, String text) {
		if(text!=null && !"".equals(text)){
			textView.setText(text);
		}
	}

	private void refreshJoinStates() {
		for(RelativeLayout layout:joinLayouts) {
			Object tag = layout.getTag();
			// Layouts without a RecInfo tag are skipped.
			if(tag instanceof RecInfo) {
				RecInfo recInfo = (RecInfo)tag;
				bindJoinState(recInfo, layout);
			}
		}
	}

	@Override
	public void bindData(RecListResponse recListResponse) {
		if(recListResponse == null) {
			return;
		}
		// The response is stored even when its list turns out to be empty.
		recResponse = recListResponse;
		List<RecInfo> resRecs = recListResponse.getRecList();
		if (resRecs == null || resRecs.size() == 0) {
			return;
		}
		int size = resRecs.size();
		// Rows are appended without removing earlier ones, so each bindData call adds to the list.
		for (int i = 0; i < size; i++) {
			currentInfo = resRecs.get(i);
			if (currentInfo == null) {
				continue;
			}
		    View view = inflate(context,
			    			R.layout.book_free_book_item, null);
		    bookLayout = (LinearLayout) view.findViewById(R.id.book_free_bookly);
		    
		    nameView = (TextView) view.findViewById(R.id.book_free_name);
		    authorView = (TextView) view.findViewById(R.id.book_free_author);
		    coverView = (ImageView) view.findViewById(R.id.book_free_bookCover);
		    priceLayout = (RelativeLayout) view.findViewById(R.id.book_free_price_r);
		    priceView = (TextView) view.findViewById(R.id.book_free_price);
		    priceDivider = (View) view.findViewById(R.id.book_free_price_v);
		    specialIcon = (ImageView) view.findViewById(R.id.book_recom_special);
		    freeIcon = (ImageView) view.findViewById(R.id.book_recom_free);
		    nowPriceView = (TextView) view.findViewById(R.id.book_free_nowprice);
		    detailView = (TextView) view.findViewById(R.id.book_free_detail);
		    commentView = (TextView) view.findViewById(R.id.book_free_comment);
		    commentIcon = (ImageView) view.findViewById(R.id.book_free_comment_img);
		    readedView = (TextView) view.findViewById(R.id.book_free_readed);
		    readedIcon = (ImageView) view.findViewById(R.id.book_free_readed_img);
		    joinLayout = (RelativeLayout) view.findViewById(R.id.book_free_join_r);
		    htmlIcon = (ImageView) view.findViewById(R.id.book_recom_html);
		    
		    setTextIfPresent(nameView, currentInfo.getBookName());
			setTextIfPresent(authorView, currentInfo.getAuthor());
			// The description has "§" removed, is passed through cleanTitle and
			// StringUtils.format, and is wrapped with a prefix and a trailing "...".
			setTextIfPresent(detailView, "简介："
					+ StringUtils.format(BookRecomFragment
							.cleanTitle(currentInfo.getDescription().replace("§", "")))
					+ "...");
			
			// A price string of exactly "0" shows the free badge and free text, and hides the
			// special icon and the original-price block.
			if("0".equals(currentInfo.getPrice())) {
				freeIcon.setVisibility(View.VISIBLE);
				setTextIfPresent(nowPriceView, resources.getString(R.string.free));
				specialIcon.setVisibility(View.GONE);
				priceLayout.setVisibility(View.GONE);
			} else {
				// A free flag of 1 shows the free text plus the original price. This branch does
				// not change the price block's visibility.
				if(1 == currentInfo.getFreeFlag()) {
					freeIcon.setVisibility(View.VISIBLE);
					specialIcon.setVisibility(View.GONE);
					setTextIfPresent(nowPriceView, resources.getString(R.string.free));
					setTextIfPresent(priceView, "原价:"
							+ (currentInfo.getPrice())
							+ resources.getString(R.string.guli));
				} else {
					freeIcon.setVisibility(View.GONE);
					int isSpecial = currentInfo.getSpecialFlag();
					if(isSpecial == 1) {
						specialIcon.setVisibility(View.VISIBLE);
						if(currentInfo.getSpecialType() == 2){
							priceLayout.setVisibility(View.VISIBLE);
							setTextIfPresent(priceView, "原价:" + (currentInfo.getPrice()) + resources.getString(R.string.guli));
							// The int cast drops any fraction of the special price, so 4.8 shows
							// as 4.
							setTextIfPresent(nowPriceView,(int) currentInfo.getSpecialPrice() + context.getResources().getString(R.string.guli));
						}else{
							priceLayout.setVisibility(View.GONE);
							// Other special types show only the saved amount, with any fraction
							// dropped.
							setTextIfPresent(nowPriceView,"帮你省" +  (int) currentInfo.getSavedAmount() + context.getResources().getString(R.string.guli));
						}
					} else {
						specialIcon.setVisibility(View.GONE);
						priceLayout.setVisibility(View.GONE);
						setTextIfPresent(nowPriceView, (currentInfo
								.getPrice())
								+ context.getResources().getString(
										R.string.guli));
					}
				}
			}
			// Applied after the price logic, so an HTML flag of 1 hides the free and special icons
			// whatever the price branch set.
			if(currentInfo.getHtmlFlag()==1){
				freeIcon.setVisibility(View.GONE);
				specialIcon.setVisibility(View.GONE);
				htmlIcon.setVisibility(View.VISIBLE);
			}else{
				htmlIcon.setVisibility(View.GONE);
			}
			
			
			// -1 means hidden. The "go" channel always hides the count, whatever the server sent.
			int commentCount = -1;
			if(!AppConfig.getChannel().equals("go")) {
				commentCount = currentInfo.getCommentCount();
			}
			if(-1 == commentCount){
				((RelativeLayout)(commentView.getParent()).getParent()).setVisibility(View.GONE);
			}else{
				if(commentCount == 0){
					setTextIfPresent(commentView, "评论");
				}else{
					commentCountText = commentCount+"";
					// Counts of 100000 or more are capped as "10W+". For example, 123456 gives
					// "10W+" and 99999 shows as is. Zero shows the plain comment label.
					if(commentCount>=100000){
						commentCountText = 10+"W+";
					}
					setTextIfPresent(commentView, commentCountText);
				}
				((RelativeLayout)(commentView.getParent()).getParent()).setOnClickListener(new BookIntroClickListener(this));
			}
			
			
			readCount = currentInfo.getReadCount();
			readCountText = readCount + "";
			// Integer division gives whole units followed by the R.string.million text. For
			// example, 25000 gives 2 and 9999 shows as is.
			if(readCount>=10000){
				readCountText = readCount/10000+resources.getString(R.string.million);
			}
			setTextIfPresent(readedView,readCountText + resources.getString(R.string.readed));
			// The tag and the list entry let refreshJoinStates rebind this row later.
			// bindJoinState is called only after the tag is set.
			joinLayout.setTag(currentInfo);
			joinLayouts.add(joinLayout);
			bindJoinState(currentInfo, joinLayout);
			if(null != currentInfo.getImageUrl()&&!"".equals(currentInfo.getImageUrl())){
				// A cover found with getCached is shown at once. Otherwise the view is tagged with
				// the URL and queued for the async callback.
				Bitmap bm = imageLoader.getCached(currentInfo.getImageUrl());
				if(bm != null) {
					coverView.setImageBitmap(bm);
				} else {
					coverView.setTag(currentInfo.getImageUrl());
					pendingViews.add(coverView);
					imageLoader.fetchBitmap(AppConfig.imageCachePath, currentInfo.getImageUrl(),  this);
				}
			}
			
			bookLayout.setOnClickListener(new BannerClickListener(context, currentInfo));
			listContainer.addView(view);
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
				if(view.getTag().equals(cacheKey)){
					// Loaded covers are shown through ViewAnimator, and the matched view is
					// dropped from the queue.
					ViewAnimator.showImage(view,bitmap);
					pendingViews.remove(view);
				}
			}
			
		}
	}

	@Override
	public void refresh() {
		
		try {
			// Iterates over a copy, so views can be removed from pendingViews during the loop.
			List<ImageView> pendingView = new ArrayList<ImageView>();
			pendingView.addAll(pendingViews);
			for(int i=0;i<pendingView.size();i++ ){
				ImageView view = pendingView.get(i);
				String tag = (String)view.getTag();
				Bitmap bitmap  = imageLoader.getCached(tag);
				if(bitmap!=null){
					view.setImageBitmap(bitmap);
					pendingViews.remove(view);
				} else{
					// A cover still missing is requested again, this time with
					// requestBitmapPriority.
					imageLoader.requestBitmapPriority(AppConfig.imageCachePath, tag, this);
				}
			}
			// Join states are rebound after the covers, so rows reflect books added to the shelf
			// since binding.
			refreshJoinStates();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public int getType() {
		return 12;
	}

}
