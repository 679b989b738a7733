/*
 * One tab entry for the account fragment. Its label and icon are resolved from resource ids once,
 * at construction, and the caller supplies the type code.
 */
package com.norrobex.account;

import android.content.Context;
import android.graphics.drawable.Drawable;

final class TabItem {
    final AccountFragment owner;
    Drawable icon = null;
    String text = null;
    int type = 0;
    int extra = 0;

    public TabItem(AccountFragment fragmentAccount, Context context, int type, int textResId, int iconResId) {
        this.owner = fragmentAccount;
        this.text = context.getString(textResId);
        this.icon = context.getResources().getDrawable(iconResId);
        this.type = type;
    }
}
