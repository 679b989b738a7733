/*
 * Stores the value that a() returns on the response, cast to a.b, in the login view's unused
 * field. LoginResultRunnable later uses that field as the account and the qqname parameter.
 */
package com.norrobex.user;

final class AuthTokenRunnable implements Runnable {
    final AuthTokenListener listener;
    final Object result;

    AuthTokenRunnable(AuthTokenListener listener, Object result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        listener.receiver.loginView.unused = ((com.tencent.tauth.a.b) result).a();
    }
}
