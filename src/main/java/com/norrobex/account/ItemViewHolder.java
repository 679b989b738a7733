/*
 * Plain holder for one row's icon, title, subtitle, container and index, tied to the account
 * fragment that created it.
 */
package com.norrobex.account;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ItemViewHolder {
    ImageView icon;
    int index;
    TextView subtitle;
    TextView title;
    RelativeLayout container;
    final AccountFragment owner;

    ItemViewHolder(AccountFragment fragmentAccount) {
        this.owner = fragmentAccount;
    }
}
