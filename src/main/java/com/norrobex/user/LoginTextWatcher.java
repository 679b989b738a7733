/*
 * Watches the user id field. When the text differs from AppConfig.lastLoginName it clears the
 * password, then filters the saved-account dropdown against the new text.
 */
package com.norrobex.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norrobex.AppConfig;
import com.norrobex.protocol.data.UserItem;

final class LoginTextWatcher implements TextWatcher {
    final UserLoginView2 loginView;

    LoginTextWatcher(UserLoginView2 view) {
        loginView = view;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = loginView.userIdEdit.getText().toString();
        // Editing away from the last saved login name clears the password. A null lastLoginName
        // skips both this step and the dropdown logic below.
        if (text != null && AppConfig.lastLoginName != null && !text.equals(AppConfig.lastLoginName)) {
            loginView.pwdEdit.setText("");
        }
        if (text == null || AppConfig.lastLoginName == null) {
            return;
        }
        if (loginView.userIdAdapter == null) {
            return;
        }
        int count = loginView.userIdAdapter.getCount();
        if (count > 0) {
            String inputText = loginView.userIdEdit.getText().toString();
            // The list is hidden first and shown again if any entry's account, mobile or nickname
            // contains the input; an empty input is contained in every string.
            loginView.userIdList.setVisibility(View.GONE);
            loginView.userIdListContainer.setVisibility(View.GONE);

            for (int i = 0; i < count; i++) {
                UserItem item = (UserItem) loginView.userIdAdapter.getItem(i);
                String account = item.getAccount();
                String mobile = item.getMobile();
                String nickname = item.getNickname();
                if (account.contains(inputText) || mobile.contains(inputText) || nickname.contains(inputText)) {
                    loginView.userIdList.setVisibility(View.VISIBLE);
                    loginView.userIdListContainer.setVisibility(View.VISIBLE);
                }
                // An exact match calls hideUserList after the contains check for that same entry.
                // A later entry that only contains the text still sets the list and container
                // VISIBLE again.
                if (account.equals(inputText) || mobile.equals(inputText) || nickname.equals(inputText)) {
                    loginView.hideUserList();
                }
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
