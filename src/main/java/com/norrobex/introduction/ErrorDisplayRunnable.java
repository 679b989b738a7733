/*
 * Runs on the UI thread after request 4031 fails. It shows an error toast, writes the error text
 * into the brief if it is still loading, and switches the intro page to its failure state.
 */
package com.norrobex.introduction;

import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

final class ErrorDisplayRunnable implements Runnable {
    final BookIntroLayout outer;

    ErrorDisplayRunnable(BookIntroLayout obj) {
        outer = obj;
    }

    @Override
    public final void run() {
        // Does nothing unless both the intro page and its progress view exist.
        if (outer.pageView != null && outer.pageView.progressView != null) {
            Toast.makeText(outer.context, R.string.net_error_tip, 0).show();
            outer.pageView.setBriefIfLoading(outer.context.getString(R.string.net_error_tip));
            outer.pageView.scheduleCheck();
            outer.pageView.updateRecomVisibility();
            // The errorMode given at construction picks the argument for showNetFail; other values
            // skip that call.
            if (outer.errorMode == 0) {
                outer.pageView.showNetFail(true);
                return;
            }
            if (outer.errorMode == 1) {
                outer.pageView.showNetFail(false);
                return;
            }
        }
    }
}
