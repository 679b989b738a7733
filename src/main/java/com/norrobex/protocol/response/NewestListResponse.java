/*
 * Reads a "funid" integer and an optional "menulist" array from a JSON payload, building one
 * MenuItem per array element in order. Errors from the JSON library are rethrown undeclared with a
 * fixed message.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewestListResponse
	implements ProtocolResponse {
	
	private int funid;
	/**
	 * Stays null when "menulist" is missing or JSON null.
	 */
	private List<MenuItem> menuList;
	
	public NewestListResponse(byte[] jsonBytes) {
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.funid = JsonHelper.getInt("funid", json);
			parseMenuList(json);
		}
		//抛出解析异常
		catch(JSONException e) {
			throw sneakyThrow(new JSONException("!!!!!DCNewestList解释JSON数据异常!!!!!"));
		}
	}
	
	//解析MenuItem列表
	private void parseMenuList(JSONObject json) throws JSONException {
		// An explicit JSON null is treated like an absent key.
		if(json.isNull("menulist") == false) {
			JSONArray array = json.getJSONArray("menulist");
			List<MenuItem> list = new ArrayList<MenuItem>();
			int count = array.length();
			for(int i = 0; i < count; i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				MenuItem item = new MenuItem(jsonItem);
				list.add(item);
			}
			this.menuList = list;
		}
	}

	@Override
	public final int getProtocolId() {
		return 20019;
	}

	public final List<MenuItem> getMenuList()
	{
		return menuList;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic inference makes the checked exception pass as unchecked.
		throw (T) thrown;
	}
}
