/*
 * Applies one recommendation response on the handler's thread, adding its rows to the adapter,
 * then shows the list and hides every other state view.
 */
package com.norrobex.superbook;

import com.norrobex.protocol.response.RecListResponse;

final class ShowRecomResult implements Runnable {
	final SuperBookActivity activity;
	final RecListResponse data;

	ShowRecomResult(SuperBookActivity activity, RecListResponse recListResponse) {
		this.activity = activity;
		this.data = recListResponse;		
	}

	public final void run() {
		// Only style 0 responses add rows; any other style still switches the screen to the list
		// view.
		if(data.getStyle()==0){
			activity.adapter.addRecoms(data);
		}
		activity.listView.setVisibility(android.view.View.VISIBLE);
		activity.netFailView.setVisibility(android.view.View.GONE);
		activity.loadingView.setVisibility(android.view.View.GONE);
		activity.notRecordView.setVisibility(android.view.View.GONE);
	}
}
