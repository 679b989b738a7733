/*
 * Click handler that passes the decoded VIP URL to ProtocolActions.handleUrlSimple, using the
 * row's context as the FragmentHost.
 */
package com.norrobex.topic;

import android.view.View;

import com.norrobex.FragmentHost;
import com.norrobex.protocol.ProtocolActions;

/**
 * Listener for VIP open button in TopicItemView.
 */
final class VipButtonClickListener implements View.OnClickListener {
	private final TopicItemView view;
	private final String url;
	
	VipButtonClickListener(TopicItemView view, String url) {
		this.view = view;
		this.url = url;
	}
	
	@Override
	public final void onClick(View v) {
		// The cast needs the TopicItemView's context to implement FragmentHost; any other context
		// throws ClassCastException on click.
		ProtocolActions.handleUrlSimple((FragmentHost) view.context, null, url);
	}
}
