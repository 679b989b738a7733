/*
 * Main-thread message handler for the start screen. Message 2 forwards to the main activity,
 * message 3 closes the start screen, and any other code is ignored.
 */
package com.norrobex.activity;

import android.os.Handler;
import android.os.Message;

final class StartHandler extends Handler {
    final BlankStartActivity activity;

    StartHandler(BlankStartActivity blankStartActivity) {
        this.activity = blankStartActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 2:
                this.activity.forwardToMain();
                return;
            case 3:

                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
