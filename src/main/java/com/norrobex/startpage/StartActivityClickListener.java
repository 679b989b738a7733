/*
 * Passes a click on the guide's enter button to StartActivity.showNextPage, which by then leaves
 * the start screen.
 */
package com.norrobex.startpage;

import android.view.View;

final class StartActivityClickListener implements View.OnClickListener {
    final StartActivity activity;

    StartActivityClickListener(final StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showNextPage();
    }
}
