/*
 * Drives the search index panel using views looked up in the activity's layout: the search box
 * with its clear icon and suggestion list, three fixed groups of hot-word slots, and a
 * recommendation list. The constructor wires listeners and replays any responses cached in
 * preferences, and SyncResultTask later calls applyHistory, showHotWords and showRecommendList
 * with fresh ones. Clicking a hot word or the search button hands a name and search type to
 * SearchBookActivity.showSearchResult. The input's tag holds the RecInfo behind the current text,
 * and KeywordTextWatcher compares the text with it and with selectedKeyword to decide the color
 * and clear-icon visibility.
 */
package com.norrobex.search;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.BookRecomSearchItem;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;

public final class SearchIndexView extends LinearLayout implements OnClickListener	{
	
	
	private SharedPreferences prefs = null;

	/** A组热搜词组 */
	private List groupA;
	/** B组热搜词组 */
	private List groupB;
	/** C组热搜词组 */
	private List groupC;
	/** 当前显示的热搜词组 */
	private List currentGroup;
	/** 保存最新获取的热搜词 */
	private List hotWords;
	/** 当前要显示的热搜词数据 */
	private Set pickedWords;
	/**
	 * List copy of pickedWords so words can be given to slots by index; its order follows the
	 * set's iteration, not the response order.
	 */
	private List displayWords;
	/** 填入热搜词数据后的热搜词组 */
	private Set pickedSlots;
	/** 所有的热搜词组 */
	private List allGroups;
	/**
	 * Chooses both the slot group and which words or slots fill it on each refresh.
	 */
	private Random random;
	/** 第一种类型：历史记录 */
	public static int  TYPE_FIRST  = 1;
	/** 第二种类型：热搜词 */
	public static int  TYPE_SECOND = 2;
	/** 第三种类型：推荐列表 */
	public static int  TYPE_THIRD  = 3;
	/** 热搜词ScrollView */
	private ScrollView scrollView;
	/** 推荐列表 */
	private LinearLayout resultContainer;
	private NetFailShowView netFailView;
	private LoadingView loadingView;
	/** 搜索输入*/
	EditText inputEdit;
	ImageView clearIcon = null;
	/**输入框获取字符进行查询的字符串列表 */
	ListView keywordList;
	/** 搜索匹配适配器*/
	KeywordAdapter keywordAdapter = null;
	
	/** 记录最后选择的关键字 */
	String selectedKeyword = "";
	
	private RelativeLayout keywordLayout;
	private LinearLayout searchButton = null;
	private TextView reloadView;
	private TextView titleView;
	private TextView wordA1;
	private TextView wordA2;
	private TextView wordA3;
	private TextView wordA4;
	private TextView wordA5;
	private TextView wordA6;
	private TextView wordA7;
	private TextView wordA8;
	private TextView wordB1;
	private TextView wordB2;
	private TextView wordB3;
	private TextView wordB4;
	private TextView wordB5;
	private TextView wordB6;
	private TextView wordB7;
	private TextView wordB8;
	private TextView wordB9;
	private TextView wordC1;
	private TextView wordC2;
	private TextView wordC3;
	private TextView wordC4;
	private TextView wordC5;
	private TextView wordC6;
	private TextView wordC7;
	private TextView wordC8;
	
	/** 无类型 */
	public final int typeNone = 0;
	/** 默认为搜索类型 */
	public final int typeDefault = 1;
	/** 关键字标题颜色 */
	private int titleColor = 0xff000000;
	/** 关键字提示颜色 */
	private int hintColor = 0xffc2c2c2;
	SearchBookActivity activity;
	
	LayoutInflater inflater;
	/**
	 * Requires the activity's content view to be set already, because every view here is fetched
	 * through activity.findViewById.
	 */
	public SearchIndexView(SearchBookActivity context,SharedPreferences prefs) {
		super(context);
		
		this.activity = context;
		this.prefs = prefs;
		titleColor = this.activity.getResources().getColor(R.color.search_title);                               
		hintColor = this.activity.getResources().getColor(R.color.textcolor_hint);
		inflater = LayoutInflater.from(this.activity);

		inputEdit = (EditText)activity.findViewById(R.id.input);
		clearIcon = (ImageView)activity.findViewById(R.id.clearicon);
		clearIcon.setOnClickListener(this);
		keywordList = (ListView)activity.findViewById(R.id.keyword_listview);
		keywordAdapter = new KeywordAdapter(this);
		keywordList.setAdapter(keywordAdapter);
		keywordList.setOnItemClickListener(keywordAdapter);
		keywordList.setDividerHeight(0);

		FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.search_index);
		scrollView = (ScrollView)frameLayout.findViewById(R.id.search_scrollview);
		netFailView = (NetFailShowView)frameLayout.findViewById(R.id.netFailView);
		loadingView = (LoadingView)frameLayout.findViewById(R.id.loading);
		scrollView.setOnTouchListener(new HideKeyboardTouchListener(this));

		searchButton = (LinearLayout) activity.findViewById(R.id.search_btn);
		ImageView img = (ImageView) activity.findViewById(R.id.search_btn_img);
		TextView txt = (TextView) activity.findViewById(R.id.search_btn_text);
		// The search button shows either its icon or its text, depending on the configured
		// channel.
		if (AppConfig.getChannel().equals("go")) {
			img.setVisibility(View.GONE);
			txt.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.VISIBLE);
			txt.setVisibility(View.GONE);
		}
		searchButton.setOnClickListener(this);

		keywordLayout = (RelativeLayout) frameLayout.findViewById(R.id.searchkeywordview_layout);
	
		reloadView = (TextView) keywordLayout.findViewById(R.id.keyword_reload);
		// The reload button stays invisible until showHotWords receives a non-empty list.
		reloadView.setVisibility(View.INVISIBLE);
		reloadView.setOnClickListener(this);
		
		// 第一组热词
		wordA1 = (TextView) keywordLayout.findViewById(R.id.keyword_A1);
		wordA2 = (TextView) keywordLayout.findViewById(R.id.keyword_A2);
		wordA3 = (TextView) keywordLayout.findViewById(R.id.keyword_A3);
		wordA4 = (TextView) keywordLayout.findViewById(R.id.keyword_A4);
		wordA5 = (TextView) keywordLayout.findViewById(R.id.keyword_A5);
		wordA6 = (TextView) keywordLayout.findViewById(R.id.keyword_A6);
		wordA7 = (TextView) keywordLayout.findViewById(R.id.keyword_A7);
		wordA8 = (TextView) keywordLayout.findViewById(R.id.keyword_A8);
		
		// Each group is a fixed set of slot views, 8, 9 and 8 for A, B and C; refreshHotWords
		// picks one group at random per refresh.
		groupA = new ArrayList();
		groupA.clear();
		groupA.add(wordA1);
		groupA.add(wordA2);
		groupA.add(wordA3);
		groupA.add(wordA4);
		groupA.add(wordA5);
		groupA.add(wordA6);
		groupA.add(wordA7);
		groupA.add(wordA8);
		
		// 第二组热词
		wordB1 = (TextView) keywordLayout.findViewById(R.id.keyword_B1);
		wordB2 = (TextView) keywordLayout.findViewById(R.id.keyword_B2);
		wordB3 = (TextView) keywordLayout.findViewById(R.id.keyword_B3);
		wordB4 = (TextView) keywordLayout.findViewById(R.id.keyword_B4);
		wordB5 = (TextView) keywordLayout.findViewById(R.id.keyword_B5);
		wordB6 = (TextView) keywordLayout.findViewById(R.id.keyword_B6);
		wordB7 = (TextView) keywordLayout.findViewById(R.id.keyword_B7);
		wordB8 = (TextView) keywordLayout.findViewById(R.id.keyword_B8);
		wordB9 = (TextView) keywordLayout.findViewById(R.id.keyword_B9);
		
		groupB = new ArrayList();
		groupB.clear();
		groupB.add(wordB1);
		groupB.add(wordB2);
		groupB.add(wordB3);
		groupB.add(wordB4);
		groupB.add(wordB5);
		groupB.add(wordB6);
		groupB.add(wordB7);
		groupB.add(wordB8);
		groupB.add(wordB9);
		
		// 第三组热词
		wordC1 = (TextView) keywordLayout.findViewById(R.id.keyword_C1);
		wordC2 = (TextView) keywordLayout.findViewById(R.id.keyword_C2);
		wordC3 = (TextView) keywordLayout.findViewById(R.id.keyword_C3);
		wordC4 = (TextView) keywordLayout.findViewById(R.id.keyword_C4);
		wordC5 = (TextView) keywordLayout.findViewById(R.id.keyword_C5);
		wordC6 = (TextView) keywordLayout.findViewById(R.id.keyword_C6);
		wordC7 = (TextView) keywordLayout.findViewById(R.id.keyword_C7);
		wordC8 = (TextView) keywordLayout.findViewById(R.id.keyword_C8);
		
		groupC = new ArrayList();
		groupC.clear();
		groupC.add(wordC1);
		groupC.add(wordC2);
		groupC.add(wordC3);
		groupC.add(wordC4);
		groupC.add(wordC5);
		groupC.add(wordC6);
		groupC.add(wordC7);
		groupC.add(wordC8);
		
		allGroups = new ArrayList();
		currentGroup = new ArrayList();
		hotWords = new ArrayList();
		pickedWords = new HashSet();
		displayWords = new ArrayList();
		pickedSlots = new HashSet();
		random = new Random();
		
		allGroups.clear();
		allGroups.add(groupA);
		allGroups.add(groupB);
		allGroups.add(groupC);
		
		wordA1.setOnClickListener(this);
		wordA2.setOnClickListener(this);
		wordA3.setOnClickListener(this);
		wordA4.setOnClickListener(this);
		wordA5.setOnClickListener(this);
		wordA6.setOnClickListener(this);
		wordA7.setOnClickListener(this);
		wordA8.setOnClickListener(this);
		
		wordB1.setOnClickListener(this);
		wordB2.setOnClickListener(this);
		wordB3.setOnClickListener(this);
		wordB4.setOnClickListener(this);
		wordB5.setOnClickListener(this);
		wordB6.setOnClickListener(this);
		wordB7.setOnClickListener(this);
		wordB8.setOnClickListener(this);
		wordB9.setOnClickListener(this);
		
		wordC1.setOnClickListener(this);
		wordC2.setOnClickListener(this);
		wordC3.setOnClickListener(this);
		wordC4.setOnClickListener(this);
		wordC5.setOnClickListener(this);
		wordC6.setOnClickListener(this);
		wordC7.setOnClickListener(this);
		wordC8.setOnClickListener(this);
		
		titleView = (TextView) keywordLayout.findViewById(R.id.keyword_title);
		
		// hotWords is still empty here, so this refresh hides every slot and fills none: the else
		// branch picks zero slots and leaves currentGroup empty.
		refreshHotWords();		
		clearResults();
		
		inputEdit.setOnKeyListener(new SearchKeyListener(this));
		// textWatcher is declared at the bottom of the class, but its initializer runs before this
		// constructor body, so it is not null here.
		inputEdit.removeTextChangedListener(textWatcher);
		inputEdit.addTextChangedListener(textWatcher);
		inputEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		
		resultContainer = (LinearLayout) frameLayout.findViewById(R.id.search_ly);
		resultTitle = (TextView) frameLayout.findViewById(R.id.search_list_title);


		try {
			// Cached responses are replayed in the order history, hot words, recommendation list.
			// An exception from any one is printed and the ones after it are skipped.
			String cacheString = this.prefs.getString(SearchBookActivity.KEY_INPUT_DATE, "");
			if (cacheString != null && !"".equals(cacheString)) {
				applyHistory(new RecListResponse(cacheString));
			}
			
			String keysStr = this.prefs.getString(SearchBookActivity.KEY_KEYS_DATE, "");
			if (keysStr != null && !"".equals(keysStr)) {
				showHotWords(new RecListResponse(keysStr));
			}
			
			String recomListStr = this.prefs.getString(SearchBookActivity.KEY_LIST_DATE, "");		
			if (recomListStr != null && !"".equals(recomListStr)) {
				showRecommendList(new RecListResponse(recomListStr));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/** 刷新热搜词 **/
	private void refreshHotWords() {
		// 先全部隐藏
		for(int i=0; i<keywordLayout.getChildCount(); i++) {
			// Hides every child except the title, the reload button and keyword_cent_v, so slots
			// from the previous group do not stay visible.
			View v = keywordLayout.getChildAt(i);
			if (v.getId() == R.id.keyword_title || v.getId() == R.id.keyword_reload 
					|| v.getId() == R.id.keyword_cent_v) continue;
			v.setVisibility(View.INVISIBLE);
		}
		
		// nextInt(3) selects group A, B or C with equal chance.
		currentGroup = (List)allGroups.get(random.nextInt(allGroups.size()));
		
		pickedWords.clear();
		pickedSlots.clear();		
		// With at least as many words as slots, random words are drawn until every slot has a
		// distinct one; otherwise random slots are drawn until there is one per word. Both loops
		// stop after 200 draws, so repeated hits can leave fewer picks. Example: 5 words with
		// group A's 8 slots take the else branch, pick 5 slots and show all 5 words.
		if (currentGroup.size() <= hotWords.size()) {
			// 随机选取热搜词，最多尝试200次
			int tryCount = 0;
			while (pickedWords.size() < currentGroup.size() && tryCount++ < 200) {
				pickedWords.add(hotWords.get(random.nextInt(hotWords.size())));
			}
		} else {
			// 随机选取位置，最多尝试200次
			int tryCount = 0;
			while (pickedSlots.size() < hotWords.size() && tryCount++ < 200) {
				pickedSlots.add(currentGroup.get(random.nextInt(currentGroup.size())));
			}
			
			// currentGroup shrinks to just the chosen slots, so the loop below fills exactly
			// those, and the rest stay hidden from the first loop.
			currentGroup = new ArrayList(pickedSlots);
			pickedWords.addAll(hotWords);
		}
	
		displayWords.clear();
		displayWords.addAll(pickedWords);
		for(int i = 0; i<currentGroup.size(); i++) {
			TextView tv = (TextView)currentGroup.get(i);
			// Slots beyond the number of picked words are left hidden, for example when the
			// 200-draw limit stopped early.
			if (displayWords.size() > i) {
				tv.setText(((RecInfo)displayWords.get(i)).getName());
				// The tag carries the RecInfo that onClick passes to searchByRecInfo.
				tv.setTag(displayWords.get(i));
				tv.setVisibility(View.VISIBLE);
				ViewAnimator.fadeSlideIn(tv);
			}
		}
	}
	
	/** 设置光标到内容末尾 */
	final void moveCursorToEnd() {
		CharSequence charsequence = inputEdit.getText();
		if (charsequence instanceof Spannable) {
			Spannable spannable = (Spannable)charsequence;
			Selection.setSelection(spannable, charsequence.length());
		}
	}

	/**
	 * 清空删除搜索关键字集合
	 * */
	public final void clearResults(){
		// Items are cleared only when there are some, but the suggestion list is hidden whenever
		// the adapter exists.
		if(keywordAdapter!=null){
			if(keywordAdapter.getCount()>0){
				keywordAdapter.items.clear();
				keywordAdapter.notifyDataSetChanged();
			}
			keywordList.setVisibility(View.GONE);
		}
	}

	/** 
	 * 应用历史纪录
	 */
	public final void applyHistory(RecListResponse resp){
		
		// The stored update time is sent back by SearchSyncHandler.loadData on the next request;
		// an empty or null value leaves the old one.
		String string = resp.getUpdateTime();
		if (string != null && !"".equals(string))
			prefs.edit().putString(SearchBookActivity.KEY_UPDATE_TIME, string).commit();

		// Read before it is overwritten below, so the check compares the input with the previously
		// stored first keyword.
		String string1 = prefs.getString(SearchBookActivity.KEY_KEY_WORD, "");
		if (resp.getRecList() != null && resp.getRecList().size() > 0) {
			prefs.edit().putString(SearchBookActivity.KEY_KEY_WORD, ((RecInfo)resp.getRecList().get(0)).getName())
					.commit();
			// The keyword replaces the input only when the input is empty or still shows the last
			// applied keyword, so text the user typed is kept.
			if (inputEdit.getText().toString().equals("")
					|| string1.equals(inputEdit.getText().toString())) {
				// The tag and selectedKeyword are set before setKeywordText because its setText
				// runs KeywordTextWatcher, which then finds matching text and hides the clear
				// icon.
				inputEdit.setTag(resp.getRecList().get(0));
				selectedKeyword = ((RecInfo)resp.getRecList().get(0)).getName();
				setKeywordText(((RecInfo)resp.getRecList().get(0)).getName(),typeDefault);
				// Undoes the suggestion list that the watcher filled during setText.
				clearResults();
				keywordList.setVisibility(View.GONE);
				moveCursorToEnd();
			}
		}
	}

	/**
	 * 通过RecInfo来搜索
	 * 
	 * @param recinfo
	 */
	
	protected final void searchByRecInfo(RecInfo recinfo) {
		// Searches with the RecInfo's own search type, whereas searchByText always passes
		// typeNone.
		AndroidUtils.hideKeyboard((Activity) getContext());
		activity.showSearchResult(recinfo.getName(), recinfo.getSearchType());
		moveCursorToEnd();
		clearResults();
	}
	/**
	 * 直接在搜索框输出文字来搜索
	 * 
	 * @param s
	 */
	
	protected final void searchByText(String s) {
		AndroidUtils.hideKeyboard((Activity) getContext());
		activity.showSearchResult(s, typeNone);
		moveCursorToEnd();
		clearResults();
		
	}
	
	/**
	 * 设置搜索框内容
	 * 
	 * @param value
	 * @param tag
	 */
	public final void setKeywordText(String value, int tag) {
		// typeNone uses the title color and typeDefault the hint color, so an applied history
		// keyword looks like a hint; other tags keep the current color. A null value changes only
		// the color and skips setText, so it does not fire the text watcher.
		if (inputEdit != null) {
			if (tag == typeNone) {
				// 根据自定义类型变更输入框字体颜色(无内容类型)
				inputEdit.setTextColor(titleColor);
			}else if(tag == typeDefault){
				inputEdit.setTextColor(hintColor);
			}
			if (value != null) {
				inputEdit.setText(value);
				moveCursorToEnd();
			}
		}
	}

	/**
	 * @return loadingView
	 */
	public final View getLoadingView() {
		return loadingView;
	}
	/**
	 * 显示热词搜索
	 * 
	 * @param response
	 */
	public final void showHotWords(RecListResponse response) {
		// A null or empty list hides the whole hot-word block, with its title and reload button,
		// and keeps the earlier hotWords.
		if (response.getRecList() != null && response.getRecList().size() > 0) {
			
			keywordLayout.setVisibility(View.VISIBLE);
			// The response's list is kept by reference and reused by later reload clicks.
			hotWords = response.getRecList();
			
			titleView.setText(response.getTitle());
			titleView.setVisibility(View.VISIBLE);
			
			refreshHotWords();
			reloadView.setVisibility(View.VISIBLE);
			
			loadingView.setVisibility(View.GONE);
			netFailView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.GONE);
			reloadView.setVisibility(View.GONE);
			keywordLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * @return netFailView
	 */
	public final View getNetFailView() {
		return netFailView;
	}
	
	private TextView resultTitle;
	
	/**
	 * 显示推荐列表
	 * 
	 * @param response
	 */
	public final void showRecommendList(RecListResponse response) {
		List localList = response.getRecList();
		// A null or empty list changes nothing, so earlier items stay.
		if ((localList != null) && (localList.size() > 0)) {
			// Children from index 2 on are removed, so items added by an earlier call are replaced
			// rather than appended to; the first two children stay.
			if(resultContainer.getChildCount() > 2){
				while(resultContainer.getChildCount() > 2){
					resultContainer.removeViewAt(2);
				}
			}
			for (Object item : localList) {
				RecInfo rInfo = (RecInfo) item;
				BookRecomSearchItem bookItem = new BookRecomSearchItem(
						activity, null);
				bookItem.bind(rInfo);
				resultContainer.addView(bookItem);
			}
			if (localList.size() > 0) {
				resultTitle.setText(response.getTitle());
				resultTitle.setVisibility(View.VISIBLE);
				
				loadingView.setVisibility(View.GONE);
				netFailView.setVisibility(View.GONE);
			} else {
				resultTitle.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 全局所有按钮的点击统一处理
	 */
	public final void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.search_btn) {
			// Only plain spaces are stripped, so "a b" is searched as "ab"; the stat below is
			// counted even for empty input.
			String string = inputEdit.getText().toString().replaceAll(" ", "");
			if (string == null || string.equals("")) {
				// 输入为空
				Toast.makeText(activity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				// If the stripped text still equals the tagged RecInfo's name, the search keeps
				// that entry's search type; otherwise the text is searched with typeNone.
				if (inputEdit.getTag() != null && string.equals(((RecInfo) inputEdit.getTag()).getName())) {
					searchByRecInfo((RecInfo)inputEdit.getTag());
					// Clearing the tag after use means a second press with the same text searches
					// by plain text.
					inputEdit.setTag(null);
				} else {
					searchByText(string);
				}
				clearIcon.setVisibility(View.VISIBLE);
			}
			
			StatHelper.incrementCount("search_search_button"); 
		} else if (id == R.id.clearicon) {// 清空输入文字
			// Emptying the text with typeNone sets the title color, and KeywordTextWatcher then
			// hides the clear icon.
			setKeywordText("", typeNone);
		} else if (id == R.id.keyword_reload) {
			AndroidUtils.hideKeyboard((Activity) getContext());
			// 取消显示联想记录
			clearResults();
			refreshHotWords();
			
			StatHelper.incrementCount("refresh_hot_word"); 
		} else {
			// Any other clicked view is treated as a hot-word slot whose tag is the RecInfo set in
			// refreshHotWords.
			if (v instanceof TextView ) {
				setKeywordText(((TextView)v).getText().toString(), typeNone);
				inputEdit.setTag((RecInfo)((TextView)v).getTag());
				searchByRecInfo((RecInfo)((TextView)v).getTag());
				clearIcon.setVisibility(View.VISIBLE);
				moveCursorToEnd();
			}
			// Counted for every click that reaches this branch, including one on a view that is
			// not a TextView.
			StatHelper.incrementCount("search_hot_word"); 
		}	
	}
	
	private TextWatcher textWatcher = new KeywordTextWatcher(this);
	
}
