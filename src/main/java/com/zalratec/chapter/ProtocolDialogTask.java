/*
 * Builds a popup form from the protocol item for the owner's activity. When a form is created, it
 * shows it as a text dialog with the item's title, message, positive and negative labels and link,
 * the owner acting as listener, then turns full-screen mode off. A null form shows nothing.
 */
package com.zalratec.chapter;

import com.norrobex.FragmentHost;
import com.norrobex.image.AndroidUtils;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.message.PopupPage;
import com.norrobex.view.FormView;

final class ProtocolDialogTask implements Runnable {
	final ChapterLoader owner;
	final PopupPage protocolItem;
	
	ProtocolDialogTask(ChapterLoader owner, PopupPage protocolItem) {
		this.owner = owner;
		this.protocolItem = protocolItem;
	}
	
	@Override
	public final void run() {
		FormView formView = ProtocolActions.createPopView((FragmentHost)owner.activity, protocolItem);
		if (formView != null) {
			((FragmentHost)owner.activity).showTextDialog(owner, 0, formView, "", protocolItem.getTitle(),
					protocolItem.getMessage(), protocolItem.getPositive(), protocolItem.getNegative(), protocolItem.getHref());
			
			AndroidUtils.setFullScreen(owner.activity, false);
		}
	}
}
