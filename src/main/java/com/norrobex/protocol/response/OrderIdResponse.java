/*
 * Parses four string fields from a JSON byte payload in the constructor and reports protocol id
 * 20012. A JSONException is rethrown undeclared with a fixed message.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderIdResponse 
	implements ProtocolResponse {
	private String href;
	/**
	 * These empty-string defaults are overwritten, because the constructor assigns both fields
	 * unconditionally from JsonHelper.getString.
	 */
	private String orderId = "";
	private String orderId2 = "";
	private String msg;
	
	public OrderIdResponse(byte[] jsonBytes) {
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.href = JsonHelper.getString("href", json);
			this.orderId = JsonHelper.getString("orderid", json);
			this.orderId2 = JsonHelper.getString("orderid2", json);
			this.msg = JsonHelper.getString("msg", json);
		}
		//抛出解析异常
		catch(JSONException e) {
			throw sneakyThrow(new JSONException("!!!!!OrderIdInfo解释JSON数据异常!!!!!"));
		}
	}

	@Override
	public final int getProtocolId() {
		return 20012;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
