/*
 * Shows the books of one category as swipeable list pages, one page per tab. onCreate reads five
 * strings from the intent's "data" list and builds one or two tabs. For each tab it creates a
 * page, an adapter and a BookListLoader, kept at matching indexes. The scroll layout reports page
 * changes to onIndexChanged. Tab switches are counted in two fields that getStatKey reports and
 * then resets.
 */
package com.norrobex.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.protocol.data.CategoryItem;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.OnIndexChangedListener;
import com.norrobex.view.OnPageSelectedListener;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryBookListActivity extends BaseActivity implements View.OnClickListener, OnIndexChangedListener, OnPageSelectedListener{
	private TitleTopView titleView = null;
	
	private NavigationView navigationView = null;
	private HorizonScrollLayout scrollLayout = null;
	
	private String defaultTitle = "分类";
	private String sourceId;
	private String listType;
	private String subKey;
	private String categoryId;
	/**
	 * Tab i here is page i of scrollLayout and loader i in loaders.
	 */
	List tabItems = null;
	List loaders = new ArrayList();
	
	private int firstTabPage = 1; // 一级导航 的页码统计，通过重写buildUrl 获得
	private int secondTabPage = 0; // 二级导航 的页码统计，通过重写buildUrl 获得

	/**
	 * Counts each departure from tab 0 or tab 1, then reloads the page being left if it has no
	 * data. oldIndex must index an existing loader.
	 */
	@Override
	public final void onIndexChanged(int oldIndex, int newIndex) {
		if(oldIndex==0){ 
			firstTabPage ++;
		}else if(oldIndex==1){
			secondTabPage ++;
		}
		BookListLoader loader = (BookListLoader) loaders.get(oldIndex);
		loader.reloadIfEmpty();
	}

	@Override
	public final void onPageSelected(int position) {
		scrollLayout.quickScrollToPage(position);
	}
	
	@Override
	public void onClick(View view) {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.book_categor_booklist);
		
		
		ArrayList<String> ls = getIntent().getStringArrayListExtra("data");
		// Needs at least five entries, in this order: source id, title, list type, sub key and
		// category id. Otherwise nothing is wired and loaders stays empty.
		if(ls != null && ls.size() > 4){
			sourceId = ls.get(0);
			defaultTitle = ls.get(1);
			listType = ls.get(2);
			subKey = ls.get(3);
			categoryId = ls.get(4);
			
			titleView = (TitleTopView) this.findViewById(R.id.topview);
			titleView.setTitle(defaultTitle);
			titleView.getBackLayout().setOnClickListener(new BackClickListener(this));
			
			navigationView = (NavigationView) this.findViewById(R.id.nv);
			scrollLayout = (HorizonScrollLayout) this.findViewById(R.id.viewGroup);
			scrollLayout.setOnIndexChangedListener(this);
			scrollLayout.setOnScrollChangedListener(navigationView);
			
			tabItems = new ArrayList();
			tabItems.clear();
			
			// Category ids "10000" and "10001" get one tab with id 1 and hide the navigation bar
			// (8 is View.GONE). Every other category gets tabs 1 and 2, and the second title
			// depends on listType "3" or an empty categoryId.
			if("10000".equals(categoryId)||"10001".equals(categoryId)){
				navigationView.setVisibility(8);
				tabItems.add(new CategoryItem("热门免费", 1));
			}else{
				if("3".equals(listType) || "".equals(categoryId)){
					tabItems.add(new CategoryItem("热销好评", 1));
					tabItems.add(new CategoryItem("最新发布", 2));
				}else{
					tabItems.add(new CategoryItem("热销好评", 1));
					tabItems.add(new CategoryItem("最新更新", 2));
				}
			}
			
		
			List titles = new ArrayList();
			for (int index = 0; index < tabItems.size(); index++) {
				titles.add(((CategoryItem) tabItems.get(index)).getTitle());
			}
			
			navigationView.setNavigationListener(this);
			navigationView.setTitles(titles);
			
			LayoutInflater inflater = LayoutInflater.from(this);
			// Pages are added in tab order, so an index means the same tab in titles, scrollLayout
			// and loaders.
			for (int i = 0; i < titles.size(); i++) { 
				
				View view = inflater.inflate(R.layout.listpage_item,null);
				scrollLayout.addView(view);
			
				CategoryBookAdapter categoryBookAdapter = new CategoryBookAdapter(this);
				
				// 第二个标签页的排序方式由列表类型和分类决定
				int sortType = 1;
				// Tab 1 always sorts with 1. Tab 2 sorts with 2 when listType is "3" or categoryId
				// is empty, otherwise with 3. For example, listType "1" with categoryId "57" gives
				// 1 and 3.
				CategoryItem ci = (CategoryItem) tabItems.get(i);
				int tabId = ci.getId();
				if (2 == tabId)
				{
					if("3".equals(listType) || "".equals(categoryId)){
						sortType = 2;
					}else{
						sortType = 3;
					}
				}
			
				BookListLoader loader =new BookListLoader(sortType, titleView, categoryBookAdapter,listType,subKey,categoryId);
				loaders.add(loader);

				ListViewExt listViewExt = (ListViewExt)view.findViewById(R.id.listview);
			
				listViewExt.setCacheColorHint(0);
				listViewExt.setDividerHeight(0);
				listViewExt.setVerticalScrollBarEnabled(false);
				NetFailShowView netFailShowView = (NetFailShowView)view.findViewById(R.id.netFailView);
				LoadingView loadingView = (LoadingView)view.findViewById(R.id.loading);
				NotRecordView notRecord = (NotRecordView)view.findViewById(R.id.notRecordView);
				ListViewBottom bottomView = new ListViewBottom(this);
				// The footer goes in before setAdapter, since older Android versions reject
				// addFooterView after an adapter is set.
				listViewExt.addFooterView(bottomView);
				
				listViewExt.setAdapter(categoryBookAdapter);
				listViewExt.setOnItemClickListener(categoryBookAdapter);
				
				listViewExt.setOnBottomScrollListener(new BottomLoadListener(this, bottomView));
				
				loader.bindViews(loadingView, bottomView, netFailShowView, notRecord, listViewExt);
			}
			
		} 
		
	}

	/**
	 * Reloads the first tab when it is empty, which needs a loader at index 0 from onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		BookListLoader loader = (BookListLoader) loaders.get(0);
		loader.reloadIfEmpty();
	}

	@Override
	public final int getPageId() {
		return 4516;
	}
	
	// 获得自定义URL
	@Override
	public final String getStatKey() {
		String url = StatHelper.formatDetailLine(listType, subKey, categoryId,
				firstTabPage, secondTabPage);
		firstTabPage = 1;
		secondTabPage = 0;
		return url;
	}
	
	
}
