/*
 * Focus listener that makes the saved user id list and its container INVISIBLE when focus is
 * gained, so they keep their layout space; losing focus changes nothing.
 */
package com.norrobex.user;

import android.view.View;

final class LoginFocusHideListener implements View.OnFocusChangeListener {
    final UserLoginView2 loginView;

    LoginFocusHideListener(UserLoginView2 view) {
        loginView = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            loginView.userIdList.setVisibility(View.INVISIBLE);
            loginView.userIdListContainer.setVisibility(View.INVISIBLE);
        }
    }
}
