/*
 * Hides the login view's progress bar when run, and does nothing if the bar field is null.
 */
package com.norrobex.user;

import android.view.View;

final class HideDropdownDelayRunnable implements Runnable {
    final UserLoginView2 loginView;

    HideDropdownDelayRunnable(UserLoginView2 view) {
        loginView = view;
    }

    @Override
    public final void run() {
        if (loginView.progressBarView != null) {
            loginView.progressBarView.setVisibility(View.GONE);
        }
    }
}
