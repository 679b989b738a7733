package com.jiubang.autofill;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Stand-in for the SMS code auto-fill SDK (not the SDK itself): while started, it listens for
 * incoming SMS and hands each message's text to the controller, which picks the code out. The
 * session id and token the SDK would report to its server are kept but sent nowhere.
 */
public final class SmsAutoFiller {

	private static SmsAutoFiller instance;

	private BroadcastReceiver receiver;
	private AutoFillController controller;
	String sessionId;
	String sessionToken;

	private SmsAutoFiller() {
	}

	public static synchronized SmsAutoFiller getInstance() {
		if (instance == null) {
			instance = new SmsAutoFiller();
		}
		return instance;
	}

	public synchronized void start(Activity activity, String sessionId, String sessionToken,
			AutoFillController controller) {
		stop(activity);
		this.sessionId = sessionId;
		this.sessionToken = sessionToken;
		this.controller = controller;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				deliver(intent);
			}
		};
		activity.getApplicationContext().registerReceiver(receiver,
				new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	public synchronized void stop(Activity activity) {
		if (receiver != null) {
			activity.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
		controller = null;
	}

	synchronized void deliver(Intent intent) {
		AutoFillController c = controller;
		if (c == null || c.isCancelled() || !c.isAutoFillPage()) {
			return;
		}
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		for (SmsMessage message : messages) {
			if (message != null && message.getMessageBody() != null) {
				c.autoFill2(message.getMessageBody());
			}
		}
	}
}
