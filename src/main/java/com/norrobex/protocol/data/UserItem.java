/*
 * Reads a remembered account's name, mobile number, nickname and type from a JSON object; the
 * fields are set only in the constructor and have only getters.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * An account that signed in on this device (20020), offered again on the login page.
 */
public final class UserItem {
	private String account;// "{account}"
	private String mobile;// "{mobile}"
	private String nickname;// "{nickname}"
	private int type;// "{type}" 1:账号, 2:手机

	public UserItem(JSONObject json) {
		account = JsonHelper.getString("account", json);
		mobile = JsonHelper.getString("mobile", json);
		nickname = JsonHelper.getString("nickname", json);
		type = JsonHelper.getInt("type", json);
	}

	public final String getAccount() { return account; }
	public final String getMobile() { return mobile; }
	public final String getNickname() { return nickname; }
	public final int getType() { return type; }
}
