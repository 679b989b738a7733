/*
 * Shows the failure view in place of the comment list after request 4020 fails with no items
 * loaded.
 */
package com.norrobex.introduction;

import android.view.View;
import android.widget.FrameLayout;

final class NetFailShowRunnable implements Runnable {
	final BookIntroLayout outer;


	NetFailShowRunnable(BookIntroLayout obj) {
        outer = obj;
    }


    @Override
    public final void run() {
        boolean found = false;
        outer.listFrame.showContent();
        FrameLayout frameLayout = outer.listFrame.getContentBox();
        // The view is added only if it is not already a child, because adding a view that already
        // has a parent throws.
        for (int i = 0; i < frameLayout.getChildCount(); i++ ) {
        	View view = frameLayout.getChildAt(i);
			if (outer.netFailView == view) {
				found = true;
				break;
			}
		}
        if (!found) {
        	outer.listFrame.getContentBox().addView(outer.netFailView);
			outer.netFailView.setVisibility(View.VISIBLE);
		}
        // Repeated runs reuse the same attached view and just make it visible again.
        outer.netFailView.setVisibility(View.VISIBLE);
        outer.commentView.hideComments();
    }
   
}
