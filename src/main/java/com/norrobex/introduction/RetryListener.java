/*
 * Retry handler for the comment list's failure view. It puts the list back into loading and
 * requests page 1 of 4020 with the layout as callback, even when the adapter already has items.
 */
package com.norrobex.introduction;

import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;
import com.norrobex.view.OnRetryListener;

final class RetryListener implements OnRetryListener {
    final BookIntroLayout outer;

    RetryListener(BookIntroLayout layout) {
        outer = layout;
    }

    @Override
    public final void onRetry() {
		outer.listFrame.setLoading(true);
    	NetRequest request = new NetRequest(4020);
    	request.setCallback(outer);
    	request.putParam("bookid", outer.bookId);
    	request.putParam("pn", 1);
    	RequestManager.getInstance().execute(request);
    }
}
