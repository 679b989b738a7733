/*
 * Reads one fee option from its JSON object when it is built and keeps it unchanged; prices are
 * floats, flags and counts are ints, and the order id is a string.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONObject;

/**
 * One purchase option of a fee list (20008): what it buys, its price and discount, and the order
 * it places.
 */
public final class FeeItem {
	private String title;// "{title}"
	private String summary;// "{summary}"
	private float price;// "{price}" 谷粒
	private float priceValue;// "{pricevalue}" 元
	private float discount;// "{discount}"
	private int enabled;// "{enabled}"
	private int buyCount;// "{buycount}"
	private String orderId;// "{orderid}"
	private int auto;// "{auto}" 1:自动购买

	public FeeItem(JSONObject json) {
		title = JsonHelper.getString("title", json);
		summary = JsonHelper.getString("summary", json);
		// Each price is read as a double and narrowed to float, which keeps about seven
		// significant digits: 12.34 stays 12.34, but 123456789.5 becomes 123456792.
		price = (float) JsonHelper.getDouble("price", json);
		priceValue = (float) JsonHelper.getDouble("pricevalue", json);
		discount = (float) JsonHelper.getDouble("discount", json);
		// enabled and auto are kept as the server's ints, not booleans, so callers compare them
		// against the codes themselves.
		enabled = JsonHelper.getInt("enabled", json);
		buyCount = JsonHelper.getInt("buycount", json);
		orderId = JsonHelper.getString("orderid", json);
		auto = JsonHelper.getInt("auto", json);
	}

	public final String getTitle() { return title; }
	public final String getSummary() { return summary; }
	public final float getPrice() { return price; }
	public final float getPriceValue() { return priceValue; }
	public final float getDiscount() { return discount; }
	public final int getEnabled() { return enabled; }
	public final int getBuyCount() { return buyCount; }
	public final String getOrderId() { return orderId; }
	public final int getAuto() { return auto; }
}
