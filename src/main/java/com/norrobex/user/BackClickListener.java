/*
 * Click handler for the back area of the register page title bar; it calls the owning activity's
 * goBack().
 */
package com.norrobex.user;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final PhoneRegisterView view;

    BackClickListener(PhoneRegisterView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.activity.goBack();
    }
}
