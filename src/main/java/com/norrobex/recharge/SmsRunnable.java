package com.norrobex.recharge;

final class SmsRunnable implements Runnable {
	
	final NorroBexContact contact;

	final String content;

	final String toast;

	final String verifyUrl;

	final String phone;
	
	SmsRunnable(NorroBexContact contact,
			String phone, String content, String toast, String verifyUrl) {
		this.contact = contact;
		this.phone = phone;
		this.content = content;
		this.toast = toast;
		this.verifyUrl = verifyUrl;
	}

	@Override
	public final void run() {
		contact.activity.pageClient.sendSms(phone, content, toast, verifyUrl);
	}
}
