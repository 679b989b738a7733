/*
 * Reads one list item from its JSON object when it is built; only buyState can change afterwards,
 * through markBought. getAvatar and getUseFlag are further names for imageUrl and buyState.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * One item of a data list (20024), such as an avatar on sale: its image, price and whether the
 * user has bought it.
 */
public final class ProtocolItem {
	private int id;// "{id}"
	private int type;// "{type}"
	private String name;// "{name}"
	private String imageUrl;// "{imgsrc}"
	private float price;// "{price}"
	private int shopType;// "{shoptype}"
	private int logoType;// "{logotype}"
	private int buyState;// "{buy}" 1:已购买

	public ProtocolItem(JSONObject json) {
		id = JsonHelper.getInt("id", json);
		type = JsonHelper.getInt("type", json);
		name = JsonHelper.getString("name", json);
		imageUrl = JsonHelper.getString("imgsrc", json);
		// The price is read as a double and narrowed to float, which keeps about seven significant
		// digits.
		price = (float) JsonHelper.getDouble("price", json);
		shopType = JsonHelper.getInt("shoptype", json);
		logoType = JsonHelper.getInt("logotype", json);
		// buyState is kept as the int that was sent; markBought later sets it to 1, whatever it
		// held.
		buyState = JsonHelper.getInt("buy", json);
	}

	public final int getId() { return id; }
	public final int getType() { return type; }
	public final String getName() { return name; }
	public final String getImageUrl() { return imageUrl; }
	public final String getAvatar() { return imageUrl; }
	public final float getPrice() { return price; }
	public final int getShopType() { return shopType; }
	public final int getLogoType() { return logoType; }
	public final int getBuyState() { return buyState; }
	/**
	 * Because getUseFlag reads buyState, it also reports 1 after markBought has been called.
	 */
	public final int getUseFlag() { return buyState; }

	/** 购买成功后标记为已购买 */
	public final void markBought() { buyState = 1; }
}
