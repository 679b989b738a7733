/*
 * Holds one bought bundle parsed from its JSON object, plus that object's text, which is all a
 * Parcel carries; the receiving side reruns the constructor on that text. The only change after
 * construction is markRenewed, which sets state but leaves the text as it was.
 */
package com.norrobex.protocol.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrobex.protocol.response.JsonHelper;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * A monthly bundle the user has bought (20022), with its state and the days left. It travels to
 * the detail page as a Parcelable, carried as its JSON text.
 */
public final class PersonalMonthlyData implements Parcelable {
	private final String raw;
	private int monthId;// "{id}"
	private String name;// "{name}"
	private String price;// "{price}" 元
	private int bookCount;// "{bookcount}"
	private int state;// "{state}" 1:到期, 2:有效, 3:下架, 4:即将到期
	private int remainingDays;// "{days}"
	private String coverUrl;// "{imgsrc}"
	private String renewUrl;// "{renewurl}"

	/**
	 * No SneakyThrows is needed here because nothing in the body declares a checked exception;
	 * unlike MonthlyData, there is no ImageElement, since the cover is a plain link.
	 */
	public PersonalMonthlyData(JSONObject json) {
		raw = json.toString();
		monthId = JsonHelper.getInt("id", json);
		name = JsonHelper.getString("name", json);
		price = JsonHelper.getString("price", json);
		bookCount = JsonHelper.getInt("bookcount", json);
		state = JsonHelper.getInt("state", json);
		remainingDays = JsonHelper.getInt("days", json);
		coverUrl = JsonHelper.getString("imgsrc", json);
		renewUrl = JsonHelper.getString("renewurl", json);
	}

	public final int getMonthId() { return monthId; }
	/**
	 * getBundleId is a second name for monthId.
	 */
	public final int getBundleId() { return monthId; }
	public final String getName() { return name; }
	public final String getPrice() { return price; }
	public final int getBookCount() { return bookCount; }
	public final int getState() { return state; }
	public final int getRemainingDays() { return remainingDays; }
	public final String getCoverUrl() { return coverUrl; }
	public final String getRenewUrl() { return renewUrl; }

	/** 续订成功：状态变为有效 */
	public final void markRenewed() { state = 2; }

	@Override
	public int describeContents() { return 0; }

	/**
	 * Writes raw only, so a state set by markRenewed does not travel through the parcel: the copy
	 * rebuilt on the other side has the state the server sent.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) { dest.writeString(raw); }

	public static final Parcelable.Creator<PersonalMonthlyData> CREATOR = new Parcelable.Creator<PersonalMonthlyData>() {
		@Override
		@SneakyThrows
		public PersonalMonthlyData createFromParcel(Parcel source) { return new PersonalMonthlyData(new JSONObject(source.readString())); }

		@Override
		public PersonalMonthlyData[] newArray(int size) { return new PersonalMonthlyData[size]; }
	};
}
