/*
 * Routes messages on the main thread into StartActivity. what 2, posted when run() ends, calls
 * onLoadFinished; what 3, the guide's 5000 ms timeout, calls showNextPage; other codes are
 * ignored.
 */
package com.norrobex.startpage;

import android.os.Handler;
import android.os.Message;

final class StartActivityHandler extends Handler {
    final StartActivity activity;

    StartActivityHandler(final StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                activity.onLoadFinished();
                break;
            case 3:
                activity.showNextPage();
                break;
        }
    }
}
