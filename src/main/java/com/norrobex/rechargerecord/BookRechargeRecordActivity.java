/*
 * Shows a two-page, swipeable record screen: a recharge list and a present list. Each page has its
 * own adapter and RechargeRecordLoader. Tapping a navigation title calls onPageSelected, which
 * scrolls the pager. The pager's index change then calls onIndexChanged, which reloads the
 * matching loader only if its list is empty. The loaders list is filled in page order during
 * onCreate, so index 0 is always the recharge page and index 1 the present page; onResume reloads
 * only page 0.
 */
package com.norrobex.rechargerecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.data.ListLoader;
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

public class BookRechargeRecordActivity extends BaseActivity implements View.OnClickListener, OnIndexChangedListener, OnPageSelectedListener {
    TitleTopView titleView = null;
    NavigationView navView = null;
    HorizonScrollLayout  pager = null;
    /**
     * Holds one ListLoader per pager page, in the same order the pages are added, so a pager index
     * can be used directly as a list index.
     */
    List loaders = new ArrayList();
    
    @Override
    public final int getFunId() {
        // Same number the loader passes to NetRequest when fetching records.
        return 4014;
    }

    @Override
    public final void onIndexChanged(int index, int prevIndex) {
      ((ListLoader)loaders.get(index)).reloadIfEmpty();
    }
    public final void onPageSelected(int index) {
        // Called by the navigation bar; the pager's resulting index change reaches onIndexChanged
        // through the listener set in onCreate.
        pager.quickScrollToPage(index);
    }
    public void onClick(View v) {
      if(v == this.titleView.getBackLayout()){//后退事件
        this.finish();      
      }
    }
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.record_recharge,null,false);
        //标题
        titleView = (TitleTopView) view .findViewById(R.id.topview);
        titleView.setTitle(this.getString(R.string.recharge_record));
        titleView.getBackLayout().setOnClickListener(this);
        navView =  (NavigationView)view.findViewById(R.id.nv);
        // Title order must match the page order built below: the first title goes with the type 1
        // recharge adapter, the second with the present adapter.
        List titles = new ArrayList();
        titles.add(this.getString(R.string.recharge_guli));
        titles.add(this.getString(R.string.present_guli));
        navView.setNavigationListener(this);
        navView.setTitles(titles);
        //页面区
        pager = (HorizonScrollLayout) view.findViewById(R.id.viewGroup);
        pager.setOnIndexChangedListener(this);//设置页面容器索引变化监听器
        pager.setOnScrollChangedListener(navView);//将HorizonScrollLayout绑定到NavigationView,使二者保持索引一致
        // Builds exactly two pages, and i picks the adapter, so adding a page here also needs a
        // new title above.
        for(int i=0;i<2;i++){
            View page = inflater.inflate(R.layout.listpage_item, null);
            page.setBackgroundColor(getResources().getColor(R.color.listview_unsel_style1));
            pager.addView(page);
            RechargeRecordAdapter adapter = null;
            if(i == 0){
                adapter = new RechargeRecordAdapter(this,1);
            }
            else{
              adapter = new PresentRecordAdapter(this);
            }
            
            ListLoader loader = new RechargeRecordLoader(adapter);
            loaders.add(loader);
            //ListViewExt
            ListViewExt listView = (ListViewExt) page.findViewById(R.id.listview);
            listView.setCacheColorHint(0);
            listView.setDividerHeight(0);
            listView.setVerticalScrollBarEnabled(false);
            //无网络显示
            NetFailShowView netFailShowView = (NetFailShowView)page.findViewById(R.id.netFailView);
            LoadingView loadingView = (LoadingView)page.findViewById(R.id.loading);
            NotRecordView notRecordView = (NotRecordView)page.findViewById(R.id.notRecordView);
            //加载更多
            ListViewBottom mLoadMoreView = new ListViewBottom(this);
            // The footer is added before setAdapter and is also handed to the loader, which drives
            // its states; scrolling to the bottom triggers it through FooterLoadMoreListener.
            listView.addFooterView(mLoadMoreView);
            listView.setAdapter(adapter);
            listView.setOnBottomScrollListener(new FooterLoadMoreListener(this,mLoadMoreView));
            loader.bindViews(loadingView, mLoadMoreView, netFailShowView, notRecordView, listView);
        }
        setContentView(view);
    }
    @Override
    protected void onResume() {
      super.onResume();
      // Only the first page loads on resume; the second waits until the user switches to it.
      ListLoader loader = (ListLoader)loaders.get(0);
      loader.reloadIfEmpty();
    }
}
