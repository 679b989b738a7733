/*
 * Runnable with an empty body, posted by AuthTokenListener on error so that nothing changes.
 */
package com.norrobex.user;

final class NoopRunnable implements Runnable {
    final AuthTokenListener listener;

    NoopRunnable(AuthTokenListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
    }
}
