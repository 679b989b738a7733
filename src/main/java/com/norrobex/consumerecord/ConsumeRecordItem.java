/*
 * Row data for one consume record: a title and description, with its owning adapter kept.
 */
package com.norrobex.consumerecord;

import com.norrobex.rechargerecord.RechargeRecordItem;

public final class ConsumeRecordItem extends RechargeRecordItem {
	final ConsumeRecordAdapter adapter2;
	
	String title;
	String description;
	
	public ConsumeRecordItem(ConsumeRecordAdapter adapter) {
		super(adapter);
		adapter2 = adapter;
	}
}
