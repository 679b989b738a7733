/*
 * Runnable posted through ReadeEndingActivity's mainHandler that turns one response into views:
 * only a RecListResponse with protocol id 20009 is used, style 1 resets contentLayout to the head
 * view, and any other style appends the view createRecomView returns, if any.
 */
package com.norrobex.readending;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecListResponse;

final class ReadEndingItemLoader implements Runnable{
	final ReadeEndingActivity activity;
	final ProtocolResponse response;
	ReadEndingItemLoader(ReadeEndingActivity activity, ProtocolResponse response){
		this.activity=activity;
		this.response=response;
	}
	@Override
	public final void run(){
		//如果不是推荐，就不生成view
		if(response == null) return;
		// The casts to RecListResponse below rely on this protocol id check.
		if(response.getProtocolId() != 20009) return;
		//样式1时清空内容并添加头部
		if(1 == ((RecListResponse)response).getStyle()){
			activity.contentLayout.removeAllViews();
			if(activity.headView!=null){
				activity.contentLayout.addView(activity.headView);
			}
		}else{			
			android.view.View recomView =activity.createRecomView((RecListResponse)response);
			if(recomView != null){
				activity.contentLayout.addView(recomView);
			}
		}
	}
}
