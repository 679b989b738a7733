/*
 * Applies a finished protocol response to the account fragment by branching on its type. User info
 * refreshes the account view, action results for funid 4493 show their message, and any other
 * response goes to the shared protocol handler along with the original request.
 */
package com.norrobex.account;

import android.widget.Toast;

import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.ActionResult;
import com.norrobex.protocol.response.UserInfoResponse;
import com.norrobex.request.NetRequest;

final class ResultRunnable implements Runnable {
    final NetRequest params;
    final ProtocolResponse protocolResult;
    final AccountFragment owner;

    ResultRunnable(AccountFragment fragmentAccount, ProtocolResponse protocolResult, NetRequest netRequest) {
        this.owner = fragmentAccount;
        this.protocolResult = protocolResult;
        this.params = netRequest;
    }

    @Override
    public final void run() {
        // With no activity there is nothing to show on, so the result is dropped.
        if (this.owner.activity != null) {
            // User info runs in this order: apply it, clear firstLoad, hide the net tip, show the
            // welcome dialog, then refresh the unread message count.
            if (this.protocolResult instanceof UserInfoResponse) {
                AccountFragment.onAccountInfo(this.owner, (UserInfoResponse) this.protocolResult);
                AccountFragment.clearFirstLoad(this.owner);
                AccountFragment.showNetTip(this.owner, 0);
                this.owner.showWelcomeDialog();
                this.owner.freshUnReadMsgCount();
            } else if (this.protocolResult instanceof ActionResult) {
                ActionResult result = (ActionResult) this.protocolResult;
                int funId = result.getFunId();
                int status = result.getFlag();
                String msg = result.getMsg();
                // Action results for any other funid stop here and do not reach the generic
                // handler either.
                if (funId != 4493) {
                    return;
                }
                Toast.makeText(this.owner.activity, msg, 0).show();
                // A positive flag triggers a fresh account-info request; zero or a negative flag
                // only shows the toast.
                if (status > 0) {
                    this.owner.requestAccountInfo();
                }
            } else {
                // The cast requires the fragment's activity to be a BookFragmentActivity.
                ProtocolActions.handleResult((BookFragmentActivity) this.owner.activity, this.params, this.protocolResult);
            }
        }
    }
}
