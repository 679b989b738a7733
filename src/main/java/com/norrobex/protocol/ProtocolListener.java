/*
 * Receives parsed responses through onMessage and parse failures through onError.
 */
package com.norrobex.protocol;

import com.norrobex.protocol.content.ProtocolResponse;

public interface ProtocolListener
{

	/**
	 * 返回消息通知
	 * 
	 * @param response
	 */
	public void onMessage(ProtocolResponse response);

	/**
	 * 错误通知
	 */
	public void onError();
}
