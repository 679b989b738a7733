/*
 * Builds the ranking screen: one swipeable list page per category from CategoryConfig, with a
 * navigation bar of titles kept in step with the horizontal scroll layout. Each page gets its own
 * RankListAdapter, footer view and RankPage loader, stored in pages in category order. A scroll
 * index therefore also indexes pages. Data loads lazily: init and each index change ask only the
 * visible page to reload if it is empty. Tapping a title scrolls to that page.
 */
package com.norrobex.rank;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrobex.fragment.BaseFragment;
import com.norrobex.protocol.data.CategoryItem;
import com.norrobex.protocol.content.message.CategoryConfig;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.OnIndexChangedListener;
import com.norrobex.view.OnPageSelectedListener;
import com.norrobex.view.TopView;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public final class RankFragment extends BaseFragment implements OnIndexChangedListener, OnPageSelectedListener{
	/** The top banner view. */
	TopView topView = null;
	/** The navigation view. */
	NavigationView navigation = null;
	/** Category browser scroll layout. */
	private HorizonScrollLayout scrollLayout = null;

	List categories = null;
	
	List pages = new ArrayList();

	/**
	 * The view is built and added to the given container during construction, so the layout exists
	 * before init is called.
	 */
	public RankFragment(Activity activity,ViewGroup index) {
		super(activity, (byte) 0);
		
		view = createView(activity);
		index.addView(view);
		
	}
	/**
	 * Creates the rank layout with one list page per rank category in the
	 * horizontal scroll layout.
	 */
	@Override
	protected final View createView(Activity activity) {
		
		super.createView(activity);
		
		View view = LayoutInflater.from(activity).inflate(R.layout.book_rank, null, false);
		
		
		
		topView = (TopView)view.findViewById(R.id.topview);
		topView.setTitle("排行");
		navigation = (NavigationView)view.findViewById(R.id.nv);
		scrollLayout = (HorizonScrollLayout)view.findViewById(R.id.viewGroup);
		scrollLayout.setOnIndexChangedListener(this);
		// The navigation view follows scroll changes to track swipes, while this fragment receives
		// index changes so it can start loading.
		scrollLayout.setOnScrollChangedListener(navigation);
		
		categories = CategoryConfig.getCategories();
		
		List titles = new ArrayList();
		for(int i=0;i<categories.size();i++){
			CategoryItem item = (CategoryItem) categories.get(i);
			titles.add(item.getTitle());
		}
		navigation.setNavigationListener(this);
		navigation.setTitles(titles);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// titles has one entry per category, so page i, category i and the i-th child of
		// scrollLayout all belong together.
		for(int i=0;i<titles.size();i++){
			View childView = inflater.inflate(R.layout.listpage_item, null);
			scrollLayout.addView(childView);
			
			RankListAdapter adapter = new RankListAdapter(activity);
			ListViewExt listView = (ListViewExt)childView.findViewById(R.id.listview);
			
			listView.setCacheColorHint(0x00000000);
			listView.setDividerHeight(0);
			listView.setVerticalScrollBarEnabled(false);
			listView.setOnScrollListener(null);
			RankPage page2 = new RankPage(((CategoryItem) categories.get(i)).getType(), adapter,listView);
			pages.add(page2);
			
			NetFailShowView netFailView = (NetFailShowView) childView.findViewById(R.id.netFailView);
			LoadingView loadingView = (LoadingView)childView.findViewById(R.id.loading);
			NotRecordView notRecordView = (NotRecordView) childView.findViewById(R.id.notRecordView);

			ListViewBottom footerView = new ListViewBottom(activity);
			// The footer is added before setAdapter, which older ListView versions require.
			listView.addFooterView(footerView);
			listView.setAdapter(adapter);
			// The adapter also handles row taps, which open the book's introduction.
			listView.setOnItemClickListener(adapter);
			// Reaching the bottom calls onRefresh on the listener, which clicks this page's
			// footer.
			listView.setOnBottomScrollListener(new BottomLoadListener(this, footerView));	
			
			page2.bindViews(loadingView, footerView, netFailView, notRecordView, listView);
			
		}
		
		return view;
	}

	@Override
	public final void init() {
		super.init();
		int index = 0;
		// Only the page currently shown is asked to load; the others stay unloaded until they are
		// swiped to.
		index = scrollLayout.getCurrentIndex();
		((RankPage)pages.get(index)).reloadIfEmpty();
	}

	@Override
	public final void onIndexChanged(int index, int oldIndex) {
		((RankPage)pages.get(index)).reloadIfEmpty();
		
	}
	
	/**
	 * Returns 0 when the scroll layout has not been set.
	 */
	public final int getCurrentIndex(){
		if(scrollLayout!=null)
			return scrollLayout.getCurrentIndex();
		return 0;
	}

	/**
	 * One child per category page.
	 */
	public final int getPageCount(){
		return scrollLayout.getChildCount();
	}


	@Override
	public final int getPageId() {
		// Same number that RankPage passes to NetRequest.
		return 4002;
	}


	@Override
	public final void onPageSelected(int index) {
		// Moves the scroll layout to the tapped title's page.
		scrollLayout.quickScrollToPage(index);
		
	}	
	
	
}
