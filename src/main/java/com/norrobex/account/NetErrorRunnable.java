/*
 * Runs after a network request for the account fragment fails, and does nothing once the fragment
 * has no activity.
 */
package com.norrobex.account;

import android.widget.Toast;

import com.norrobex.image.ParamUtil;
import com.norrobex.request.NetRequest;
import com.jb.azsingle.cbhhja.R;

final class NetErrorRunnable implements Runnable {
    final NetRequest params;
    final AccountFragment owner;

    NetErrorRunnable( AccountFragment fragmentAccount, NetRequest netRequest) {
        this.owner = fragmentAccount;
        this.params = netRequest;
    }

    @Override
    public final void run() {
        if (this.owner.activity != null) {
            int dataInt = ParamUtil.getErrorCode(this.params.getParam("funid"));
            // The error code comes from the request's funid param. Codes 4493 and 4023 get a short
            // toast, and any other code shows the personal-center error through the net tip.
            if (dataInt == 4493 || dataInt == 4023) {
                Toast.makeText(this.owner.activity, R.string.net_state_no_well, 0).show();
            } else {
                AccountFragment.showNetTip(this.owner, R.string.personcenter_net_error);
            }
        }
    }
}
