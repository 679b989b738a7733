/*
 * Builds the recommendation page, with a head view of tabs and banners above a vertical container
 * of item views, and fills it from network responses. requestData starts a cached request for a
 * funid, shows the loading view, and moves the current item views into a reuse pool. The request
 * callbacks post ResponseTask or HideLoadingTask to the handler, and ResponseTask either rebinds
 * the head view or appends a view from createItemView. Tab clicks arrive in onTabSelected and
 * re-request with the new funid, while openRecInfo sends a clicked RecInfo to the matching screen.
 * The static RecomHeadView.currentFunid is shared with the head view to mark the selected tab.
 */
package com.norrobex.recom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.activity.BookListActivity;
import com.norrobex.data.Refreshable;
import com.norrobex.fragment.BaseFragment;
import com.norrobex.free.BookFreeBookView;
import com.norrobex.free.BookFreeLumpView;
import com.norrobex.image.ByteWriter;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.limitFree.LimitFreeActivity;
import com.norrobex.monthly.MonthlyListActivity;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.request.CachingRequestCallback;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;
import com.norrobex.search.SearchBookActivity;
import com.norrobex.special.BookSpecialActivity;
import com.norrobex.special.BookSpecialBookView;
import com.norrobex.stat.StatHelper;
import com.norrobex.superbook.SuperBookActivity;
import com.norrobex.topic.BookTopicActivity;
import com.norrobex.topic.BookTopicItemActivity;
import com.norrobex.view.GalleryHeaderView;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.ScrollInterceptor;
import com.norrobex.view.TopView;
import com.jb.azsingle.cbhhja.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the tab listener, gallery item listener, request callback and scroll interceptor, so all
 * of these event paths come back to this one instance.
 */
public final class BookRecomFragment extends BaseFragment implements AdapterView.OnItemClickListener, Refreshable, CachingRequestCallback, OnTabSelectListener, ScrollInterceptor{
	
	RecomHeadView headView;
	RecomContainer listContainer;
	LinearLayout contentLayout;
	NetFailShowView netFailView = null;
	LoadingView loadingView = null;
	private TopView topView =null;
	/**
	 * Holds item views detached by recycleItemViews; createItemView reuses the first one whose
	 * getType equals a response style and then removes it from the pool.
	 */
	List viewPool = new ArrayList();
	private String cacheKey=null;
	/**
	 * Funid of the selected tab, used by onRefresh and getPageId; onTabSelected requests again
	 * only when a new funid differs from this value.
	 */
	private int currentFunid = 5501;
	
	boolean requesting = false;
	
	//专题书视图计数
	int specialIndex = 1;
	
	//用于List中滚动效果处理
	List scrollViews = new ArrayList();
	
	/**
	 * Reused by shouldInterceptScroll to receive each scroll view's on-screen bounds, so no Rect
	 * is allocated per touch.
	 */
	private Rect visibleRect = new Rect();
	/**
	 * The no-argument Handler is bound to the Looper of the thread that built the fragment, so
	 * posted response tasks run on that thread in posting order.
	 */
	Handler handler = new Handler();
	
	//推荐头部画廊
	GalleryHeaderView headerView = null;
	
	//当前请求
	NetRequest currentRequest = null;
	
	//点击Banner的响应
	public static void openRecInfo(Context context,RecInfo recInfo){
		if(recInfo == null){
			return;
		}
		
		//1：小说简介
		//2：专题
		//6：关键字搜索跳转
		int type = recInfo.getType();
		// The known types each open a fixed screen; every other type, 3 or 5 for example, reads
		// the funid from the URL in the final branch.
		if(type == 1){
			Intent intent = new Intent(context,BookIntroductionActivity.class);
			intent.putExtra("BOOKINFO_KEY", recInfo);
			context.startActivity(intent);
		}else if(type == 2){
			BookTopicItemActivity.startWithParams(context, recInfo.getId(), recInfo.getName(), recInfo.getAuthor(), recInfo.getCount(), recInfo.getHref(), recInfo.getSubtitle());
		}else if(type == 4){
			Intent intent = new Intent(context,LimitFreeActivity.class);
			intent.putExtra("BOOKINFO_KEY", recInfo);
			context.startActivity(intent);		
		}else if(type == 7){
			// Types 7 and 9 both open BookListActivity with the URL's funid; type 9 also passes
			// the item id.
			int funid = ParamUtil.getIntParam(recInfo.getUrl(), "funid");
			Intent intent = new Intent(context,BookListActivity.class);
			intent.putExtra("funid", funid);
			context.startActivity(intent);
		}else if(type == 6){
			// Types 6 and 8 both search by the item title and differ only in the search_st extra,
			// 2 versus 1.
			Intent intent = new Intent(context,SearchBookActivity.class);
			intent.putExtra("search_st", 2);
			intent.putExtra("search_key_word", recInfo.getTitle());
			context.startActivity(intent);
		}else if(type == 8){
			Intent intent = new Intent(context,SearchBookActivity.class);
			intent.putExtra("search_st", 1);
			intent.putExtra("search_key_word", recInfo.getTitle());
			context.startActivity(intent);
		}else if(type == 9){
			int funid = ParamUtil.getIntParam(recInfo.getUrl(), "funid");
			Intent intent = new Intent(context,BookListActivity.class);
			intent.putExtra("funid", funid);
			intent.putExtra("id", recInfo.getId());
			context.startActivity(intent);
		}else if(type == 10){
			Intent intent = new Intent();
			intent.setClass(context,BookTopicActivity.class);
			context.startActivity(intent);
		}else if(type == 11){
			Intent intent = new Intent();
			intent.putExtra("reinfo", recInfo);
			intent.setClass(context,BookSpecialActivity.class);
			context.startActivity(intent);
		}else{
			
			//获得跳转funid
			String url = recInfo.getUrl();
			// Three funids open dedicated screens. Any other value goes to
			// ProtocolActions.handleUrlSimple, which requires the context to implement
			// FragmentHost; otherwise the cast throws ClassCastException.
			int funId = ParamUtil.getIntParam(url, "funid");
			if(funId==4481){
				Intent intent = new Intent(context,MonthlyListActivity.class);
				context.startActivity(intent);
				return;
			}
			if(funId==4485){
				Intent intent = new Intent(context,LimitFreeActivity.class);
				intent.putExtra("BOOKINFO_KEY",recInfo);
				context.startActivity(intent);
				return;
			}
			if(funId==4454){
				Intent intent = new Intent(context,SuperBookActivity.class);
				context.startActivity(intent);
				return;
			}
			ProtocolActions.handleUrlSimple((FragmentHost)context, null,url);
		}
	}

	/**
	 * Gallery items are read back from the adapter by position and handled the same way as banner
	 * clicks.
	 */
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		RecInfo info = (RecInfo) parent.getAdapter().getItem(position);
		openRecInfo(activity,info);
	}
	

	/**
	 * Inflates the layout and attaches it to the parent at once; createView itself sends no
	 * request, and loading starts in init.
	 */
	public BookRecomFragment(Activity _activity,ViewGroup _parent){
		super(_activity, (byte) 0);
		view = createView(_activity);
		_parent.addView(view);
	}
	
	/**
	 * Maps full-width brackets, exclamation marks and colons to ASCII, drops § and every space,
	 * then trims. For example, "【Top】 Picks！" becomes "[Top]Picks!". None of these characters is a
	 * regex metacharacter, so replaceAll matches them literally.
	 */
	public  static String cleanTitle(String str){
		return str.replaceAll("【", "[")
		.replaceAll("】", "]")
		.replace("§","")
		.replaceAll("！", "!")
		.replaceAll("：", ":")
		.replaceAll("『", "[")
		.replaceAll("』", "]")
		.replaceAll(" ", "")
		.trim();
	}
	
	/**
	 * A funid of 0 falls back to 5501. After the request is sent, the current item views move into
	 * viewPool, listContainer is emptied, and all pending image loads are cancelled.
	 */
	private void requestData(int funid){
		NetRequest req= null;
		if(funid != 0){
			req = new NetRequest(funid);
		}else{
			req = new NetRequest(5501);
		}
		req.setCacheEnabled(true);
		req.setCallback(this);
		// Stored so that ResponseTask can drop responses that belong to any earlier request.
		currentRequest = req;
		loadingView.setVisibility(View.VISIBLE);
		RequestManager.getInstance().execute(req);
		recycleItemViews();
		ImageManager.getInstance().cancelAll();
	}
	
	/**
	 * Returns true only when external storage is mounted, both the directory path and the file
	 * path+sdName exist, dataContent is non-empty, and the file bytes equal dataContent exactly;
	 * an I/O failure gives false. Because path and name are concatenated directly, path must end
	 * with a separator.
	 */
	private static boolean isCacheUpToDate(String path,String sdName,byte[] dataContent){
		boolean inSameDB=false;
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				File sd = new File(path);
				File file = new File(path+sdName);
				if (!sd.exists() || !file.exists() || dataContent==null || dataContent.length==0)
					return false;
				FileInputStream in = new FileInputStream(file);
				DataInputStream br = new DataInputStream(in);
				int n;
				ByteWriter bw = new ByteWriter();
				// Reads the file one byte at a time into a ByteWriter to collect its full
				// contents.
				while ((n = br.read()) != -1) {
					bw.writeByte(n);
				}
				byte[] fc = bw.toByteArray();
				bw.close();
				br.close();
				
				DataInputStream oin = new DataInputStream(new ByteArrayInputStream(dataContent));
				ByteWriter obw = new ByteWriter();
				while ((n = oin.read()) != -1) {
					obw.writeByte(n);
				}
				byte[] oc = obw.toByteArray();
				obw.close();
				oin.close();
				// Arrays.equals compares the lengths and then every byte, so a file that differs
				// in length or in any single byte counts as stale.
				if(fc!=null && oc!=null && Arrays.equals(oc, fc)){
					inSameDB=true;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inSameDB;
	}
	

	
	/**
	 * Sends retries to onRefresh through RecomRetryListener and stacks the head view above the
	 * item container inside contentLayout. It also resets the shared selected funid to 5501, so a
	 * freshly built page starts on that tab.
	 */
	protected final View createView(Activity _activity) {
		super.createView(_activity);
		View view = LayoutInflater.from(_activity).inflate(R.layout.book_recom,null,false);
		topView =(TopView) view.findViewById(R.id.topview);
		
		netFailView = (NetFailShowView) view.findViewById(R.id.netFailView);
		netFailView.setRetryListener(new RecomRetryListener(this));
		loadingView = (LoadingView) view.findViewById(R.id.loading);
		contentLayout = (LinearLayout)view.findViewById(R.id.lay);

		headView = new RecomHeadView(activity);
		listContainer = new RecomContainer(activity);
		headView.setTabListener(this);
		headerView = new GalleryHeaderView(activity);
		headerView.setItemClickListener(this);
		contentLayout.addView(headView);
		contentLayout.addView(listContainer);
		
		//默认选中的Tab
		RecomHeadView.currentFunid = 5501;
		
		return view;
	}

	
	/**
	 * Looks first in viewPool for a view whose getType equals the response style and rebinds it.
	 * Otherwise it builds a new view for style 4, 5, 6, 7, 8, 11, 12 or 13. Any other style, or a
	 * null activity, returns null, and ResponseTask then adds nothing.
	 */
	protected final View createItemView(RecListResponse response){
		View view=null;
		for(int i=0;i<viewPool.size();i++){
			RecomItem item = (RecomItem)viewPool.get(i);
			if(item.getType() == response.getStyle()){
				view =(View) item;
				break;
			}
		}
		if(view==null){
			if(activity != null){
				switch(response.getStyle()){
				case 4:
					view = new BookRecomYiDianItem(activity, null);
					((BookRecomYiDianItem)view).bindData(response);
					break;
				case 5:
					// The class of the style 5 view depends on the AppConfig mode. Either way, its
					// inner view with id book_recom_grueelike_scroll is registered in scrollViews
					// so that shouldInterceptScroll takes it into account.
					if(AppConfig.getMode().equals("go")){
						view = new BookRecomHroScoll(activity, null);
						((BookRecomHroScoll)view).bindData(response);
					}else{
						view = new BookRecomGuessLike(activity, null);
						((BookRecomGuessLike)view).bindData(response);
					}
					scrollViews.add(view.findViewById(R.id.book_recom_grueelike_scroll));
					break;
				case 6:
					view = new BookRecomZaiKantem(activity, null);
					((BookRecomZaiKantem)view).bindData(response);
					break;
				case 7:
					view = new BookRecomTextLinkItem(activity, null);
					((BookRecomTextLinkItem)view).bindData(response);
					break;
				case 11:
					view = new BookFreeLumpView(activity, null);
					((BookFreeLumpView)view).bindData(response);
					break;
				case 12:
					view = new BookFreeBookView(activity, null);
					((BookFreeBookView)view).bindData(response);
					break;
				case 13:
					view = new BookSpecialBookView(activity, null);
					((BookSpecialBookView)view).bindData(response);
					// The counter is incremented before it is applied, so the first special view
					// gets 2. Nothing resets it between requests.
					specialIndex++;
					((BookSpecialBookView)view).applyRowColor(specialIndex);
					break;
				case 8:
					view =new BookRecomStart(activity, null);
					((BookRecomStart)view).bindData(response);
					break;
				}
			}
		}else{
			((RecomItem) view).bindData(response);
			viewPool.remove(view);
		}
		return view;
	}

	/**
	 * Views are not touched here; the work is posted to handler, so ResponseTask runs on the
	 * handler's thread.
	 */
	public final void onResponse(NetRequest request, ProtocolResponse response) {
		handler.post(new ResponseTask(this,response,request));
	}

	/**
	 * No-network and error callbacks both post HideLoadingTask, which shows the failure view only
	 * when the item list is still empty.
	 */
	public final void onNoNetwork(NetRequest request) {
		handler.post(new HideLoadingTask(this));
	}

	public final void onFinish(NetRequest request) {
	
	}

	public final void onError(NetRequest request) {
		onNoNetwork(request);
	}

	/**
	 * Also reached from the retry button; it requests the current tab's funid again.
	 */
	public final void onRefresh(){
		requestData(currentFunid);
	}
	
	@Override
	public final void init(){
		super.init();
		if(listContainer.getChildCount() == 0){
			requestData(RecomHeadView.currentFunid);
		}else{
			for(int i=0;i<listContainer.getChildCount();i++){
				View view = listContainer.getChildAt(i);
				if(view instanceof RecomItem){
					((RecomItem)view).refresh();
				}
			}
		}
	}
	
	@Override
	public final int getPageId() {
		return currentFunid;
	}

	//用于判断是否跳过ScrollView滚动事件
	public final boolean shouldInterceptScroll(float x, float y,
			int scrollViewWidth, int direction) {
		// Returns false when the touch point lies inside a registered scroll view and either the
		// direction is non-zero or that view is already scrolled. It returns true otherwise,
		// including when scrollViews is empty. For example, a touch inside such a view with
		// direction 0 and scrollX 0 still gives true.
		Iterator iter = scrollViews.iterator();
		while(iter.hasNext()){
			View view = (View) iter.next();
			view.getGlobalVisibleRect(visibleRect);
			if(visibleRect.contains((int)x, (int)y) && (direction != 0 || view.getScrollX() != 0)){
				return false;
			}
		}
		return true;
	}

	public final boolean hasMoreData() {
		return false;
	}

	/**
	 * Ignores a funid that is not positive and a click on the tab already selected. Otherwise it
	 * updates both the instance funid and the shared funid, reloads the page, and records the
	 * funid with StatHelper.
	 */
	public final void onTabSelected(String url) {
		int funid = ParamUtil.getIntParam(url, "funid");
		if(funid>0 && currentFunid!=funid){
			this.currentFunid=funid;
			RecomHeadView.currentFunid = funid;
			requestData(this.currentFunid);
			StatHelper.recordDeep(currentFunid);
		}
	}

	/**
	 * Every child is cast to RecomItem, so listContainer must hold only RecomItem views. They
	 * enter viewPool in display order before the container is cleared.
	 */
	protected final void recycleItemViews(){
		for(int i=0;i<listContainer.getChildCount();i++){
			RecomItem view=(RecomItem)listContainer.getChildAt(i);
			viewPool.add(view);
		}
		listContainer.removeAllViews();
	}

	/**
	 * Returns true unless an identical copy of the payload already exists at path+name, so an
	 * unchanged payload reports false.
	 */
	public final boolean cacheData(String path, String name, byte[] dataContent) {
		return !isCacheUpToDate(path,name,dataContent);
	}
	
}
