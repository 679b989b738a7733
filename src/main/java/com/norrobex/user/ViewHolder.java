/*
 * Holds the name text and divider views of one dropdown row; UserListAdapter stores it as the
 * row's tag.
 */
package com.norrobex.user;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    TextView nameText;
    ImageView divider;
    final UserLoginView2 owner;

    ViewHolder(UserLoginView2 view) {
        owner = view;
    }
}
