/*
 * Click handler that takes the clicked view's tag as a URL and passes it to the protocol URL
 * handler, with the fragment's activity as host; the view must carry a non-null tag.
 */
package com.norrobex.account;

import android.view.View;

import com.norrobex.FragmentHost;
import com.norrobex.protocol.ProtocolActions;

final class TagClickListener implements android.view.View.OnClickListener {
    final AccountFragment owner;

    TagClickListener(AccountFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        ProtocolActions.handleUrlSimple((FragmentHost) this.owner.activity, null, view.getTag().toString());
    }
}
