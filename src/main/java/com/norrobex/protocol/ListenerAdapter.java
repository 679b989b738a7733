/*
 * Bridges a ProtocolListener into the RequestCallback interface so ProtocolParser can feed it.
 * Only responses are forwarded, to onMessage; finish, error and no-network events are dropped, and
 * the request never reports itself cancelled.
 */
package com.norrobex.protocol;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;

final class ListenerAdapter implements RequestCallback
{
	final ProtocolListener callback;
	
	ListenerAdapter(ProtocolListener protocollistener)
	{
		callback = protocollistener;
	}
	
	@Override
	public final void onResponse(NetRequest netrequest, ProtocolResponse protocolresponse)
	{
		callback.onMessage(protocolresponse);
	}
	
	@Override
	public final void onFinish(NetRequest netrequest)
	{
	}
	
	@Override
	public final void onError(NetRequest netrequest)
	{
	}
	
	@Override
	public final boolean isCancelled()
	{
		return false;
	}
	
	@Override
	public final void onNoNetwork(NetRequest netrequest)
	{
	}
}
