/*
 * Applies a network response on the UI thread.
 */
package com.norrobex.introduction;

import android.view.View;

import com.norrobex.image.ParamUtil;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.protocol.response.CommentListResponse;
import com.norrobex.protocol.data.BookInfo;

import java.util.List;

final class ResponseHandleRunnable implements Runnable {
    final BookIntroLayout outer;
    final ProtocolResponse response;

    ResponseHandleRunnable(BookIntroLayout layout, ProtocolResponse res) {
        outer = layout;
        response = res;
    }

    @Override
    public final void run() {
        // A null response marks the directory empty; neither branch below runs for null.
        if (response == null) {
        	outer.bookDirView.showEmpty();
        }
        if ((response instanceof CommentListResponse)) {
        	 CommentListResponse comResponse = (CommentListResponse)response;
             // The total count is shown only on the first page.
             if (1 == comResponse.getCurrentPage()) {
                 outer.showCount(comResponse.getTotal());
             }
             // Page 1 or lower replaces the adapter's data and hides any failure view. A null
             // comment list shows the empty state only when the adapter also holds nothing.
             if (comResponse.getCurrentPage() <= 1) {
                 outer.adapter.setComments(response);
                 outer.listFrame.setLoading(false);
                 outer.netFailView.setVisibility(View.GONE);
                 outer.listView.setVisibility(View.VISIBLE);
                 if (comResponse.getComments() == null) {
                 	if (outer.adapter.getCount() <= 0) {
                 		 outer.listFrame.showEmpty();
                 	}
				} else {
					outer.listFrame.setLoading(false);
                    outer.listFrame.showContentOnly();
				}
             } else {
                 // Later pages append to the adapter, and the frame leaves loading only when that
                 // page returned comments.
                 outer.adapter.appendComments(response);
                 if (comResponse.getComments() != null) {
     				 outer.listFrame.setLoading(false);
                     outer.listFrame.showContentOnly();
				}
             }
             outer.commentView.showComments();
        }
        else if ((response instanceof BookListResponse)) {
        	BookListResponse listResponse = (BookListResponse)response;
        	// Book lists are told apart by the funid parameter in their href.
        	int i = ParamUtil.getIntParam(listResponse.getHref(), "funid");
        	List<BookInfo> list = listResponse.getBooks();
        	list.size();
        	// For 4031, the hits of the entry whose id matches the current book become the badge
        	// count. The intro page is then bound and the book info is marked loaded.
        	if (i == 4031) {
        		for (int j = 0; j < list.size(); j++) {
					BookInfo bookInfo = list.get(j);
					if (outer.bookId == bookInfo.getBookId()) {
						int hits = bookInfo.getHits();
						outer.showCount(hits);
					}
				}
                outer.pageView.bindData(response);
                outer.pageView.showNetFail(false);
                outer.bookInfoLoaded = true;
        	}
			// Recommendations from 4015 are applied only while the page has none, so a repeat
			// response does not overwrite them.
			if (outer.pageView.getRecCount() == 0 && i == 4015) {
				outer.pageView.setRecommend(response);
                outer.recLoaded = true;
			}
        }
	}
}
