/*
 * Applies a fresh banner list on the UI thread. It marks the data as received, saves the raw JSON
 * under cacheKey for the next loadData, and fills banners and starts image loading only if loading
 * has not already begun from the cache.
 */
package com.norrobex.bookshelf;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecListResponse;

final class BannerUpdateTask implements Runnable{

	final BookShelfBannerView owner;
	
	final ProtocolResponse response;
	
	BannerUpdateTask(BookShelfBannerView view,ProtocolResponse protocolresponse) {
		owner = view;
		response = protocolresponse;
	}

	@Override
	public final void run(){
		owner.dataReceived = true;
		RecListResponse recListResponse = (RecListResponse) response;
		// commit writes synchronously on the UI thread.
		owner.prefs.edit().putString(owner.cacheKey, recListResponse.rawJson).commit();
		// When cached banners are already loading, the new list is only stored and takes effect
		// the next time the view loads.
		if(!owner.loadStarted){
			owner.banners.addAll(recListResponse.getRecList());
			owner.loadImages();
		}
	}

}
