/*
 * Reads the single "udata" string from a JSON byte payload and reports protocol id 20013. A
 * JSONException is rethrown undeclared with a fixed message.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserDataResponse 
	implements ProtocolResponse {
	private String userData;
	
	public UserDataResponse(byte[] jsonBytes) {
		// Decodes with the platform default charset before parsing.
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.userData = JsonHelper.getString("udata", json);
		}
		//抛出解析异常
		catch(JSONException e) {
			throw sneakyThrow(new JSONException("!!!!!OrderIdInfo解释JSON数据异常!!!!!"));
		}
	}
	
	@Override
	public final int getProtocolId() {
		return 20013;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets this checked exception escape the constructor without a
		// throws clause.
		throw (T) thrown;
	}
}
