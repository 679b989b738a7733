/*
 * Receives the upload request's outcome and moves any toast onto the activity's UI thread. Errors
 * are handled like a missing network and toast only when the upload asked for notices. Every
 * response goes to UploadResultToast, which clears the upload flag.
 */
package com.norrobex.bookshelf;

import android.app.Activity;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;

/**
 * 用于上传书籍数据的回调对象
 *
 */
final class SyncCallback implements RequestCallback {
	final BookshelfManager 	manager;
	final boolean 		showToast;
	final Activity activity;
	SyncCallback(BookshelfManager BookshelfManager, boolean flag, Activity activity) {
		manager 	= BookshelfManager;
		showToast 	= flag;
		this.activity = activity;
	}

	@Override
	public final boolean isCanceled() {
		return false;
	}

	@Override
	public final void onError(NetRequest req) {
		onNoNetwork(req);
	}

	@Override
	public final void onFinish(NetRequest req) {
	}

	@Override
	public final void onNoNetwork(NetRequest req) {
		if(showToast)activity.runOnUiThread(new NetErrorToast(this));
	}
	
	@Override
	public final void onResponse(NetRequest req, ProtocolResponse result) {
		activity.runOnUiThread(new UploadResultToast(this, result));
	}
}
