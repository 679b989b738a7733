/*
 * When focus is lost, checks that the trimmed phone is exactly 11 digits and shows the error tip
 * if not. When focus is gained, it hides the tip as INVISIBLE.
 */
package com.norrobex.user;

import android.view.View;

import com.jb.azsingle.cbhhja.R;

final class PhoneFocusListener implements View.OnFocusChangeListener {
    final PhoneRegisterView view;

    PhoneFocusListener(PhoneRegisterView view) {
        this.view = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String phone = view.phoneEdit.getText().toString().trim();
            int length = phone.length();
            // A valid number leaves the tip as it was, and only refocusing hides it. For example,
            // "12345" fails the length check and shows the tip.
            if (!PhoneRegisterView.isNumeric(phone) || length != 11) {
                view.phoneTip.setText(view.getResources().getString(R.string.error_phone_tip));
                view.phoneTip.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            view.phoneTip.setVisibility(View.INVISIBLE);
        }
    }
}
