/*
 * Focus listener for the user id field. On focus it shows the saved-id dropdown only when the
 * adapter exists and has at least one entry. When focus is lost it hides the list and container
 * with GONE, which frees their space.
 */
package com.norrobex.user;

import android.view.View;

final class LoginFocusListener implements View.OnFocusChangeListener {
    final UserLoginView2 loginView;

    LoginFocusListener(UserLoginView2 view) {
        loginView = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (loginView.userIdAdapter != null && loginView.userIdAdapter.getCount() > 0) {
                loginView.userIdList.setVisibility(View.VISIBLE);
                loginView.userIdListContainer.setVisibility(View.VISIBLE);
            }
        } else {
            loginView.userIdList.setVisibility(View.GONE);
            loginView.userIdListContainer.setVisibility(View.GONE);
        }
    }
}
