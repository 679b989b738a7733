/*
 * Works like AuthListener for a second b.d callback. A response is posted to the UI thread as
 * AuthTokenRunnable, while an error posts NoopRunnable, so an error changes nothing.
 */
package com.norrobex.user;

import android.app.Activity;

final class AuthTokenListener implements com.tencent.tauth.b.d {
    final QqAuthReceiver receiver;

    AuthTokenListener(QqAuthReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void a(Object response) {
        ((Activity) receiver.loginView.getContext()).runOnUiThread(new AuthTokenRunnable(this, response));
    }

    @Override
    public final void a(String error) {
        ((Activity) receiver.loginView.getContext()).runOnUiThread(new NoopRunnable(this));
    }
}
