/*
 * Reads one account object field by field through JsonHelper when it is built, then serves the
 * values through getters, several of which are aliases of one field. Only the avatar can change
 * after construction. The links array, when present, becomes a list of LinkItem objects in the
 * order the server sent them.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's account (20010): names, phone, balance, points and the links shown under
 * them.
 */
public final class AccountInfo {
	private String userName;// "{username}"
	private String nickName;// "{nickname}"
	private String phone;// "{phone}"
	private String contact;// "{contact}"
	private String avatarUrl;// "{avatar}"
	private int accountType;// "{accounttype}" 2:手机账户
	private int sex;// "{sex}"
	private int balance;// "{balance}" 谷粒
	private int points;// "{points}" 积分
	private int autoRenew;// "{autorenew}"
	private List links;// "{links}" LinkItem

	/**
	 * Declares JSONException, which can come, among other places, from getJSONObject when an entry
	 * of the links array is not a JSON object.
	 */
	public AccountInfo(JSONObject json) throws JSONException {
		userName = JsonHelper.getString("username", json);
		nickName = JsonHelper.getString("nickname", json);
		phone = JsonHelper.getString("phone", json);
		contact = JsonHelper.getString("contact", json);
		avatarUrl = JsonHelper.getString("avatar", json);
		accountType = JsonHelper.getInt("accounttype", json);
		sex = JsonHelper.getInt("sex", json);
		balance = JsonHelper.getInt("balance", json);
		points = JsonHelper.getInt("points", json);
		autoRenew = JsonHelper.getInt("autorenew", json);
		JSONArray array = JsonHelper.optJsonArray("links", json);
		// Without a links array the field stays null, so getLinks returns null rather than an
		// empty list; an empty array gives an empty list.
		if (array != null) {
			links = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				links.add(new LinkItem(array.getJSONObject(i)));
			}
		}
	}

	public final String getUserName() { return userName; }
	public final String getNickName() { return nickName; }
	/**
	 * getNickName and getNickname read the same field, as do getPhone and getPhoneNumber, and
	 * getAccountType and getUserType.
	 */
	public final String getNickname() { return nickName; }
	public final String getPhone() { return phone; }
	public final String getPhoneNumber() { return phone; }
	public final String getContact() { return contact; }
	public final String getAvatarUrl() { return avatarUrl; }
	public final int getAccountType() { return accountType; }
	public final int getUserType() { return accountType; }
	public final int getSex() { return sex; }
	public final int getBalance() { return balance; }
	public final int getPoints() { return points; }
	public final int getAutoRenew() { return autoRenew; }
	public final List getLinks() { return links; }

	/**
	 * Both setAvatar and getExtra overwrite avatarUrl without any check, so null or empty input
	 * replaces the stored link.
	 */
	public final void setAvatar(String avatarUrl) { this.avatarUrl = avatarUrl; }

	/** Called with the image of an avatar the user already owns, when it is chosen again. */
	public final void getExtra(String avatarUrl) { this.avatarUrl = avatarUrl; }
}
