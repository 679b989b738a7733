/*
 * Runnable posted after request 4009 fails. It only shows the network error toast.
 */
package com.norrobex.introduction;

import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

final class NetErrorToastRunnable implements Runnable {
    final BookIntroLayout outer;

    NetErrorToastRunnable(BookIntroLayout introLayout) {
        outer = introLayout;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.context, R.string.net_error_tip, 0).show();
    }
}
