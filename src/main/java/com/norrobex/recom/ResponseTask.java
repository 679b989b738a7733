/*
 * Runnable that applies one recommendation response on the fragment's handler thread.
 */
package com.norrobex.recom;

import android.view.View;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.request.NetRequest;

final class ResponseTask implements Runnable{
	
	final BookRecomFragment owner;
	final ProtocolResponse response;
	final NetRequest request;
	
	ResponseTask(BookRecomFragment owner,ProtocolResponse response,NetRequest req){
		this.owner = owner;
		this.response = response;
		this.request = req;
	}
	
	public final void run() {
		if(response != null){
			// A protocol 20009 response is applied only when it belongs to the fragment's current
			// request; a stale one returns before any visibility change. Responses with other
			// protocols go straight to showing the content.
			if(response.getProtocolId() == 20009){
				((RecListResponse)response).rawJson = null;
				
				if(request == null){
					return;
				}
				
				if(owner.currentRequest == null){
					return;
				}
				
				if(request != owner.currentRequest){
					return;
				}
				
				// Head styles 1 and 9 recycle the list and clear scrollViews, so any items added
				// before the head response go back to viewPool; every other style appends one item
				// view.
				if(((RecListResponse)response).getStyle() == 1 || ((RecListResponse)response).getStyle() == 9){
					//清空listview
					owner.recycleItemViews();
					//清空滚动缓存's
					owner.scrollViews.clear();
					//添加touViews
					owner.headView.bindData((RecListResponse)response);
				}else{
					View view = owner.createItemView((RecListResponse)response);
					if(view!=null){
						owner.listContainer.addView(view);
					}
				}
			}
			owner.contentLayout.setVisibility(View.VISIBLE);
			owner.loadingView.setVisibility(View.GONE);
			owner.netFailView.setVisibility(View.GONE);
		}
	}

}
