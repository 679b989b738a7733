/*
 * Reading-completion page that requests content with function id 55049 and builds its list from
 * the responses. The launching intent picks one request in onCreate: by book id, or by book type
 * plus file name. Every instance and the static prefetch helpers share the two static request
 * objects. The activity is the callback: onResponse wraps each response in a ReadEndingItemLoader
 * posted on mainHandler, which either appends a view from createRecomView or, for style 1, resets
 * the layout to the head view.
 */
package com.norrobex.readending;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.free.BookFreeBookView;
import com.norrobex.free.BookFreeLumpView;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.recom.BookRecomGuessLike;
import com.norrobex.recom.BookRecomHroScoll;
import com.norrobex.recom.BookRecomStart;
import com.norrobex.recom.BookRecomTextLinkItem;
import com.norrobex.recom.BookRecomYiDianItem;
import com.norrobex.recom.BookRecomZaiKantem;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.norrobex.special.BookSpecialBookView;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.LoadingView;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

import java.net.URLEncoder;

/**
 * 阅读完成页
 *
 */
public class ReadeEndingActivity extends BaseActivity implements View.OnClickListener, RequestCallback {
	/**
	 * Intent extra keys read in onCreate: booktype is a boolean extra that picks the book-id path,
	 * and bookid is a string extra holding the id.
	 */
	public static String extraBookType = "booktype";
	public static String extraBookId = "bookid";
	//根据bookkid请求
	private static NetRequest bookIdRequest = new NetRequest(55049);
	//根据文件路径和bookType请求
	private static NetRequest fileRequest = new NetRequest(55049);
	/**
	 * 头部标题视图
	 */
	TitleTopView topView;
	/**
	 * 加载等待视图
	 */
	LoadingView loadingView;
	/**
	 * 内容视图
	 */
	LinearLayout contentLayout;
	//头部View
	RelativeLayout headView;
	//UI线程handler
	Handler mainHandler=new Handler();
	/**
	 * Parsed from the bookid extra and reported by getStatInfo; stays -1 on the file path or when
	 * the extra is missing or empty.
	 */
	private int bookId = -1;
	
	/**
	 * Prefetch by file: a new shared fileRequest replaces the old one, the path is URL-encoded,
	 * and the request runs only when no cached result exists; no callback is set here.
	 */
	public static void requestEndingByFile(String filePath, int bookType){
		fileRequest = new NetRequest(55049);
		fileRequest.putParam("bktp",bookType);
		fileRequest.putParam("flname",URLEncoder.encode(filePath));
		fileRequest.setCacheEnabled(true);
		if(!fileRequest.isCached()){
			RequestManager.getInstance().execute(fileRequest);
		}
	}
	
	/**
	 * Prefetch by book id on the shared bookIdRequest, run only when it is not already cached;
	 * unlike the file helper it reuses the existing request object instead of building a new one.
	 */
	public static void requestEndingByBookId(String id){
		bookIdRequest.putParam("bookid",id);
		bookIdRequest.setCacheEnabled(true);
		if(!bookIdRequest.isCached()){
			RequestManager.getInstance().execute(bookIdRequest);
		}
	}
	
	@Override
	public final int getFunId() {
		return 55049;
	}

	@Override
	public final String getStatInfo() {
		return StatHelper.formatDisplay(bookId);
		
	}

	@Override
	public final boolean isCacheEnabled() {
		return false;
	}

	/**
	 * Views are touched only inside the posted ReadEndingItemLoader, which runs on the looper of
	 * the thread that created mainHandler together with the activity.
	 */
	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response) {		
		mainHandler.post(new ReadEndingItemLoader(this, response));
	}

	@Override
	public final void onError(NetRequest request) {
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
		
	}

	@Override
	public final void onFinish(NetRequest request) {
		
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.read_ending_layout);
	    topView = (TitleTopView)findViewById(R.id.topview);
	    loadingView = (LoadingView)findViewById(R.id.loading);
	    contentLayout = (LinearLayout)findViewById(R.id.lay);
	    headView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.read_ending_head, null);
	    topView.setTitle(getResources().getString(R.string.readending_title));
	    topView.getBackLayout().setOnClickListener(this);
	    // 8 is View.GONE, so the loading view stays hidden during the request.
	    loadingView.setVisibility(8);
	    //参数"booktype"为true时按"bookid"请求内容，否则按文件请求
	    Intent it = getIntent();
	    // Book-id path: a missing or empty id sends no request, so no response ever arrives;
	    // Integer.valueOf throws NumberFormatException for a non-numeric id.
	    if(it.getBooleanExtra(extraBookType, false)){		    	
		    String bookid = it.getStringExtra(extraBookId);
		    if(bookid != null && !bookid.equals("")){
		    	bookId = Integer.valueOf(bookid);
		    	// The parsed int goes into the request, and the activity becomes its callback so
		    	// responses reach onResponse.
		    	bookIdRequest.putParam("bookid",bookId);
		    	bookIdRequest.setCacheEnabled(true);
		    	bookIdRequest.setCallback(this);
		    	RequestManager.getInstance().execute(bookIdRequest);
		    }
	    } else{//通过bktp和flname来请求书籍阅读完成页内容缓存	    	
	    	// File path: missing bktp or flname extras become empty strings, so the request always
	    	// carries both params, and a fresh fileRequest holds only these two.
	    	String _bktp = it.getStringExtra("bktp");
	    	String _flname = it.getStringExtra("flname");
	    	_bktp = _bktp == null ? "" : _bktp;
	    	_flname = _flname == null ? "" : _flname;	    	
	    	fileRequest = new NetRequest(55049);
	    	fileRequest.putParam("bktp",_bktp);
	    	fileRequest.putParam("flname",_flname);
	    	fileRequest.setCacheEnabled(true);
	    	fileRequest.setCallback(this);
	    	RequestManager.getInstance().execute(fileRequest);
	       
	    }
	    
    }
    
    /**
     * Counter for style-13 sections, incremented before use: the first such section gets row
     * colour index 2, the second 3, and so on for the activity's lifetime.
     */
    int sectionCount = 1;
	/**
	 * Maps the response style to a view, binds the response into it and returns it; styles without
	 * a case, for example 2, 3, 9 or 10, return null, and the loader then adds nothing.
	 */
	protected final android.view.View createRecomView(RecListResponse response){
		android.view.View view = null;
		ReadeEndingActivity context=this;
		if(context!=null){
			switch(response.getStyle()){
			case 4:
				BookRecomYiDianItem bookRecomYiDianItem=new BookRecomYiDianItem(context, null);
				bookRecomYiDianItem.bindData(response);
				view=bookRecomYiDianItem;
				break;
			case 5:
				// Style 5 depends on the product code: go gets BookRecomHroScoll, every other
				// product BookRecomGuessLike.
				if(AppConfig.getProductCode().equals("go")){
					BookRecomHroScoll bookRecomScoll = new BookRecomHroScoll(context, null);
					bookRecomScoll.bindData(response);
					view = bookRecomScoll;
				}else{
					BookRecomGuessLike recomPhotoScroll = new BookRecomGuessLike(context, null);
					recomPhotoScroll.bindData(response);
					view = recomPhotoScroll;
				}
				break;
			case 6:
				BookRecomZaiKantem bookRecomZaiKantem = new BookRecomZaiKantem(context, null);
				bookRecomZaiKantem.bindData(response);
				view = bookRecomZaiKantem;
				break;
			case 7:
				BookRecomTextLinkItem bookRecomTextLinkItem=new BookRecomTextLinkItem(context, null);
				bookRecomTextLinkItem.bindData(response);
				view=bookRecomTextLinkItem;
				break;
			case 8:
				BookRecomStart bookRecomStart=new BookRecomStart(context, null);
				bookRecomStart.bindData(response);
				view=bookRecomStart;
				break;
			case 11:
				BookFreeLumpView bookFreeLumpView=new BookFreeLumpView(context, null);
				bookFreeLumpView.bindData(response);
				view=bookFreeLumpView;
				break;
			case 12:
				BookFreeBookView bookFreeBookView = new BookFreeBookView(context, null);
				bookFreeBookView.bindData(response);
				view=bookFreeBookView;
				break;
			case 13:
				BookSpecialBookView bookSpecialBookView = new BookSpecialBookView(context, null);
				bookSpecialBookView.bindData(response);
				sectionCount++;
				bookSpecialBookView.applyRowColor(sectionCount);
				view = bookSpecialBookView;
				break;
			}
		}
		return view;
	}

	/**
	 * The top view's back area is the only place this listener is set, so the click closes the
	 * page.
	 */
	@Override
	public void onClick(View v) {
		this.finish();
	}
	
	
}
