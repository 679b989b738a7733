/*
 * Takes the two outcomes of a b.d callback and posts each one to the UI thread. A response object
 * goes to AuthSuccessRunnable and an error string goes to AuthErrorRunnable.
 */
package com.norrobex.user;

import android.app.Activity;

final class AuthListener implements com.tencent.tauth.b.d {
    final QqAuthReceiver receiver;

    AuthListener(QqAuthReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * The login view's context must be an Activity, because both overloads cast it to post their
     * work.
     */
    @Override
    public final void a(Object response) {
        ((Activity) receiver.loginView.getContext()).runOnUiThread(new AuthSuccessRunnable(this, response));
    }

    @Override
    public final void a(String error) {
        ((Activity) receiver.loginView.getContext()).runOnUiThread(new AuthErrorRunnable(this, error));
    }
}
