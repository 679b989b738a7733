/*
 * Tab click handler: only info type 5 acts on a click, highlighting the clicked tab, resetting the
 * others, and passing a non-null URL to the head view's tabListener.
 */
package com.norrobex.recom;

import android.view.View;

import com.norrobex.protocol.data.RecInfo;

final class TabClickListener implements View.OnClickListener{

	private RecInfo info;
	final RecomHeadView headView;
	
	public TabClickListener(RecomHeadView headView,RecInfo info){
		this.headView = headView;
		this.info = info;
	}	
	
	public final void onClick(View view) {
		info.getType();
		// Clicks on tabs of any other type leave both the selection and the loaded data unchanged.
		if(info.getType() == 5){
			for(int i=0;i<headView.tabLayout.getChildCount();i++){
				View tabView = headView.tabLayout.getChildAt(i);
				if(tabView == view){
					headView.setTabSelected(tabView, true);
				}else{
					headView.setTabSelected(tabView, false);
				}
			}
			
			if(info.getUrl() != null){
				if(headView.tabListener != null){
					headView.tabListener.onTabSelected(info.getUrl());
				}
			}
		}
	}
}
