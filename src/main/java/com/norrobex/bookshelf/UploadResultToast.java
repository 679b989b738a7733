/*
 * Runs on the UI thread after an upload response. It clears the upload flag, so uploadBooks
 * without a notice stops sending until the flag is set again. When notices were asked for and the
 * response is protocol 30001, it shows a toast.
 */
package com.norrobex.bookshelf;

import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.ToastPage;
import com.jb.azsingle.cbhhja.R;

final class UploadResultToast implements Runnable {
	final SyncCallback parent;
	final ProtocolResponse result;
	
	UploadResultToast(SyncCallback sc, ProtocolResponse r) {
		parent = sc;
		result = r;
	}

	@Override
	public final void run() {
		BookshelfManager.setUploadNetBook(false);
		// The cast below relies on a protocol 30001 response being a ToastPage.
		if (parent.showToast && 30001 == result.getProtocolId()) {
			ToastPage page	= (ToastPage)result;
			// On channel go, a fixed uploaded message replaces the server text; the duration still
			// comes from the response.
			if (AppConfig.getChannel().equals("go")) {
				Toast.makeText(parent.activity, R.string.tips_uploaded, page.getDuration()).show();
			} else {
				Toast.makeText(parent.activity, page.getText(), page.getDuration()).show();
			}
		}
	}
}
