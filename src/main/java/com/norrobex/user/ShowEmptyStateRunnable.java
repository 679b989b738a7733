/*
 * Switches the avatar screen to its failure state: the net-failure view shows while the loading
 * and scroll views are set to GONE.
 */
package com.norrobex.user;

import android.view.View;

final class ShowEmptyStateRunnable implements Runnable {
    final UserAvatarActivity activity;

    ShowEmptyStateRunnable(UserAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.netFailView.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.GONE);
        activity.scrollView.setVisibility(View.GONE);
    }
}
