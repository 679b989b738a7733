/*
 * Hosts the book search screen, switching between an index panel and a results panel. onCreate
 * builds a SearchIndexView over the layout's views and a SearchSyncHandler that feeds it, and both
 * share one preferences file. A search_key_word extra opens results at once; otherwise
 * syncHelper.reloadIfEmpty is asked for index data. Back, from the key or the title bar, returns
 * from results to the index unless the screen opened with a keyword, in which case it closes.
 */
package com.norrobex.search;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrobex.BaseActivity;
import com.norrobex.image.AndroidUtils;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

/**
 * 搜索
 */
public class SearchBookActivity extends BaseActivity {

	/** 记录每次历史信息返回的updatetime.上报给服务器 */
	public static String KEY_UPDATE_TIME = "updatetime";
	/** 记录已经显示的历史关键字 */
	public static String KEY_KEY_WORD = "key";
	/** 记录最新的历史纪录数据 */
	public static String KEY_INPUT_DATE = "inputdate";
	/** 记录最新的热词推荐词数据 */
	public static String KEY_KEYS_DATE = "keysdate";
	/** 记录最新的推荐列表数据 */
	public static String KEY_LIST_DATE = "listdate";
	
	FrameLayout frameLayout = null;
	/** 输入搜索 */
	SearchIndexView searchView = null;
	protected Handler handler = new Handler();
	
	private SharedPreferences prefs = null;
	private TitleTopView titleView;
	private FrameLayout indexLayout;
	private LinearLayout resultLayout;
	/** 搜索结果 */
	private SearchResultView resultFragment = null;
	private String keyWord = "";
	private int searchType = 0;
	/** 是否带关键字直接进入搜索结果 */
	private boolean showingResult = false;
	public SearchSyncHandler syncHelper;

	/** 处理按下返回键时的业务逻辑 */
	final void handleBack() {
		// Returning to the index happens only when results are showing and the screen was not
		// opened straight into results. For example, when opened with a keyword, showingResult is
		// true and back finishes the activity.
		if (resultLayout.getVisibility() == View.VISIBLE && !showingResult) {
			AndroidUtils.hideKeyboard(this);
			resultLayout.setVisibility(View.GONE);
			indexLayout.setVisibility(View.VISIBLE);
			searchView.clearResults();
			titleView.setTitle("\u641c\u7d22");
		} else {
			AndroidUtils.hideKeyboard(this);
			finish();
		}
	}

	@Override
	public final int getPageId() {
		return 4024;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_book_layout);
		titleView = (TitleTopView) findViewById(R.id.topview);
		titleView.setTitle("\u641c\u7d22");
		titleView.getBackLayout().setOnClickListener(new BackClickListener(this));

		// This preferences file holds the cached history, hot-word and list JSON plus the update
		// time, and is shared by searchView and syncHelper.
		prefs = getSharedPreferences("search_date_uptime", Activity.MODE_PRIVATE);
		indexLayout = (FrameLayout) findViewById(R.id.search_index);
		resultLayout = (LinearLayout) findViewById(R.id.search_result);

		// 输入搜索
		searchView = new SearchIndexView(this, prefs);
		// Must follow searchView's construction, because the handler keeps that view and is bound
		// to its loading and net-fail views.
		syncHelper = new SearchSyncHandler(prefs, searchView);
		syncHelper.bindViews(searchView.getLoadingView(), null, searchView.getNetFailView(), null, null);

		/**
		 * 带关键字进入时显示搜索结果，否则加载热搜词
		 */

		keyWord = getIntent().getStringExtra("search_key_word");
		searchType = getIntent().getIntExtra("search_st", 0);
		
		// A non-empty keyword skips the index; a null or empty one falls back to loading index
		// data.
		if (keyWord != null && !keyWord.equals("")) {
			showingResult = true;
			showSearchResult(keyWord, searchType);
		} else {
			showingResult = false;
			syncHelper.reloadIfEmpty();
		}
	}
	
	/**
	 * 显示搜索结果
	 * @param key
	 * @param searchType
	 */
	public final void showSearchResult(String key, int searchType) {
		resultFragment = new SearchResultView(this, searchType);
		resultFragment.search(key, searchType);
		resultLayout.setVisibility(View.VISIBLE);
		indexLayout.setVisibility(View.GONE);
		
		resultFragment.reset();
		titleView.setTitle(getResources().getString(R.string.search_result_title));
		// 修改搜索框的文字
		searchView.setKeywordText(key,searchView.typeNone);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the singleton SearchCache that KeywordTextWatcher queries for suggestions.
		SearchCache.getInstance().clearCache();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed here and routed to handleBack, so the base class never finishes the
		// activity on its own.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back release is also consumed, so it is not passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        keyWord = intent.getStringExtra("search_key_word");
		searchType = intent.getIntExtra("search_st", 0);
        // Unlike onCreate, this leaves showingResult unchanged, so back keeps the behaviour set
        // when the activity was created.
        if (keyWord != null && !keyWord.equals("")) {
			showSearchResult(keyWord, searchType);
		}else{
			syncHelper.reloadIfEmpty();
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
}
