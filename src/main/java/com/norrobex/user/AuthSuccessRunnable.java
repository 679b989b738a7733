/*
 * On the UI thread, takes the value that a() returns from the authorization response, stores it as
 * the login view's openId, and starts the login request built from it.
 */
package com.norrobex.user;

final class AuthSuccessRunnable implements Runnable {
    final AuthListener listener;
    final Object result;

    AuthSuccessRunnable(AuthListener listener, Object result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        listener.receiver.loginView.openId = ((com.tencent.tauth.a.a) result).a();
        listener.receiver.loginView.buildLoginRequest(listener.receiver.loginView.openId).execute();
    }
}
