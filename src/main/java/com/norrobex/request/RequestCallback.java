/*
 * NetRequest.run calls onNoNetwork when there is no network, onError on a non-200 status or an
 * exception, and onFinish last; isDestroyed, which run checks, comes from BaseCallback.
 */
package com.norrobex.request;

import com.norrobex.image.BaseCallback;
import com.norrobex.protocol.content.ProtocolResponse;

public interface RequestCallback extends BaseCallback {
	public abstract void onNoNetwork(NetRequest request);
	public abstract void onResponse(NetRequest request, ProtocolResponse response);
	public abstract void onError(NetRequest request);
	public abstract void onFinish(NetRequest request);
}
