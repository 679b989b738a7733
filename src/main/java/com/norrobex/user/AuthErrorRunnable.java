/*
 * Runs on the UI thread after a failed authorization: hides the login view's progress bar, then
 * passes the error text and the application context to b.j.a.
 */
package com.norrobex.user;

import android.view.View;

final class AuthErrorRunnable implements Runnable {
    final AuthListener listener;
    final String error;

    AuthErrorRunnable(AuthListener listener, String error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void run() {
        listener.receiver.loginView.progressBarView.setVisibility(View.GONE);
        com.tencent.tauth.b.j.a(error, listener.receiver.loginView.getContext().getApplicationContext());
    }
}
