/*
 * Handles the submit button. It hides the keyboard and repeats the 11-digit check on the trimmed
 * phone. If the check passes, it sends the buildSmsUrl request with the register view as callback,
 * so the reply reaches RegisterResultRunnable.
 */
package com.norrobex.user;

import android.view.View;

import com.norrobex.request.ProtocolRequest;
import com.norrobex.image.AndroidUtils;
import com.jb.azsingle.cbhhja.R;

final class SubmitClickListener implements View.OnClickListener {
    final PhoneRegisterView view;

    SubmitClickListener(PhoneRegisterView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        AndroidUtils.hideKeyboard(view.activity);
        String phone = view.phoneEdit.getText().toString().trim();
        int length = phone.length();
        // The check is repeated because the field may never lose focus before the click.
        if (!PhoneRegisterView.isNumeric(phone) || length != 11) {
            view.phoneTip.setText(view.getResources().getString(R.string.error_phone_tip));
            view.phoneTip.setVisibility(View.VISIBLE);
            return;
        }
        ProtocolRequest request = PhoneRegisterActivity.buildSmsUrl(phone);
        request.setCallback(view);
        request.execute();
    }
}
