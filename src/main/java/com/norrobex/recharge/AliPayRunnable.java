package com.norrobex.recharge;

final class AliPayRunnable implements Runnable {
	
	final NorroBexContact contact;

	final String amount;
	
	final String orderId;
	
	AliPayRunnable(NorroBexContact contact, 
			String chargeValue, String orderId) {
		this.contact = contact;
		this.amount = chargeValue;
		this.orderId = orderId;
	}
	
	@Override
	public final void run() {
		contact.activity.pageClient.submitOrder(amount, orderId);
	}
}
