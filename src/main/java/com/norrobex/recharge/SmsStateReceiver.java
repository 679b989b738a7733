package com.norrobex.recharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrobex.stat.StatHelper;

public class SmsStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String phone = intent.getStringExtra("sms_addr");
		String msg = intent.getStringExtra("sms_msg");
		int state;
		String action = intent.getAction();
		if ("com.norrobex.sms_send".equals(action)) {
			state = getResultCode();
		} else if ("com.norrobex.sms_delivered".equals(action)) {
			state = getResultCode();
			switch (state) {
			case Activity.RESULT_OK:
				// a successful delivery is reported as state 5
				state = 5;
				break;
			}
		} else {
			return;
		}
		StatHelper.reportSms(state, phone, msg, context);
	}

}
