/*
 * Shows the result of the SMS request. The response is read as a SearchRequest and the text from
 * getKeyword() is inspected. Text without "200" is trimmed and shown in a tip dialog; otherwise
 * the next page opens with the trimmed phone.
 */
package com.norrobex.user;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.SearchRequest;
import com.jb.azsingle.cbhhja.R;

final class RegisterResultRunnable implements Runnable {
    final PhoneRegisterView owner;
    final ProtocolResponse response;

    RegisterResultRunnable(PhoneRegisterView view, ProtocolResponse response) {
        owner = view;
        this.response = response;
    }

    @Override
    public final void run() {
        String msg = ((SearchRequest) response).getKeyword();
        if (-1 == msg.indexOf("200")) {
            // 58 is the colon character. The text is cut to what lies after the first colon, minus
            // the last character, so "e:bad!" becomes "bad". A colon in the final position leaves
            // the message whole.
            int index = msg.indexOf(58);
            if (index != -1 && index < msg.length() - 1) {
                msg = msg.substring(index + 1, msg.length() - 1);
            }
            owner.activity.showTipDialog(-2097, null, msg,
                    owner.activity.getString(R.string.tip_title),
                    owner.activity.getString(R.string.sure),
                    owner.activity.getString(R.string.cancel), "", "");
        } else {
            String phone = owner.phoneEdit.getText().toString().trim();
            owner.activity.showPage(phone);
        }
    }
}
