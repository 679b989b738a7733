/*
 * Holds one bundle offer parsed from its JSON object, and keeps the object's text for parceling.
 * Writing to a Parcel stores only that text, and reading it back runs the same constructor, so
 * both copies hold the same values.
 */
package com.norrobex.protocol.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.response.JsonHelper;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * A monthly bundle on sale (20021). It travels to the detail page as a Parcelable, carried as its
 * JSON text.
 */
public final class MonthlyData implements Parcelable {
	private final String raw;
	private int bundleId;// "{id}"
	private String title;// "{title}"
	private String price;// "{price}" 元
	private String originalPrice;// "{originalprice}" 元
	private int buyCount;// "{buycount}"
	private int status;// "{status}"
	private ImageElement cover;// "{imgid}", "{src}"/"{imgsrc}", "{imagemid}"

	@SneakyThrows
	public MonthlyData(JSONObject json) {
		raw = json.toString();
		bundleId = JsonHelper.getInt("id", json);
		title = JsonHelper.getString("title", json);
		// Prices are read as strings, not numbers, so the text is kept exactly as the server wrote
		// it, decimals included, and no rounding happens here.
		price = JsonHelper.getString("price", json);
		originalPrice = JsonHelper.getString("originalprice", json);
		buyCount = JsonHelper.getInt("buycount", json);
		status = JsonHelper.getInt("status", json);
		cover = new ImageElement(json);
	}

	public final int getBundleId() { return bundleId; }
	public final String getTitle() { return title; }
	public final String getPrice() { return price; }
	public final String getOriginalPrice() { return originalPrice; }
	public final int getBuyCount() { return buyCount; }
	public final int getStatus() { return status; }
	/**
	 * Returns whatever the cover element's loadDrawable gives for this context; the result is a
	 * String, not a drawable.
	 */
	public final String getCoverUrl(Context context) { return cover.loadDrawable(context); }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) { dest.writeString(raw); }

	/**
	 * Parses the parceled text back into a JSONObject; SneakyThrows lets a JSONException from
	 * malformed text pass unchecked.
	 */
	public static final Parcelable.Creator<MonthlyData> CREATOR = new Parcelable.Creator<MonthlyData>() {
		@Override
		@SneakyThrows
		public MonthlyData createFromParcel(Parcel source) { return new MonthlyData(new JSONObject(source.readString())); }

		@Override
		public MonthlyData[] newArray(int size) { return new MonthlyData[size]; }
	};
}
