/*
 * Carries one response and its request onto the UI thread, where run passes them to
 * ProtocolActions.handleResult with the listener's host for display.
 */
package com.norrobex.protocol;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.request.NetRequest;

final class ResultDispatcher implements Runnable
{
	final UiTaskListener listener;
	
	final NetRequest info;
	
	final ProtocolResponse result;
	
	ResultDispatcher(UiTaskListener listener, NetRequest info, ProtocolResponse result)
	{
		this.listener = listener;
		this.info = info;
		this.result = result;
	}
	
	@Override
	public final void run()
	{
		ProtocolActions.handleResult(listener.callbackHost, info, result);
	}
}
