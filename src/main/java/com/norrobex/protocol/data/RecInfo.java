/*
 * Parses one recommendation entry from its JSON object into typed fields, one key per field, and
 * keeps the object's text in raw. The JSON constructor is the only place fields are set. The
 * summary-and-image constructor builds a two-key object and goes through it, and the Parcelable
 * creator re-parses raw the same way. So an entry read back from a Parcel has exactly the fields
 * its JSON gave, while bitmap, animatedImage and the shown, clicked and bound flags start over at
 * their defaults. Many getters are aliases that read the same field.
 */
package com.norrobex.protocol.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.norrobex.image.AnimatedImage;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.response.JsonHelper;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recommended entry of a recommendation list (20009): a book, a topic, a banner, a keyword or a
 * link. It travels between screens as a Parcelable, carried as its JSON text.
 */
public final class RecInfo implements Parcelable {
	/**
	 * Captured from the object at construction, so later changes to that JSONObject are not
	 * carried into this entry; writeToParcel sends only this text.
	 */
	private final String raw;
	private int type;// "{type}"
	private int id;// "{id}"
	private int bookId;// "{bookid}"
	private String name;// "{name}"
	private String title;// "{title}"
	private String subtitle;// "{subtitle}"
	private String author;// "{author}"
	private String desc;// "{desc}"
	private String extraText;// "{extra}"
	private String tabName;// "{tabname}"
	private String label;// "{label}"
	/**
	 * Never null after construction: readLabels gives a zero-length array when the key is absent.
	 */
	private String[] labels;// "{labels}" 字符串数组
	private String source;// "{source}"
	private String href;// "{href}"
	private String url;// "{url}"
	private int count;// "{count}"
	private String price;// "{price}"
	private float unitPrice;// "{unitprice}"
	private float wholePrice;// "{wholeprice}"
	private float discount;// "{discount}"
	private float discountPrice;// "{discountprice}"
	private float savedAmount;// "{savedamount}"
	private float specialPrice;// "{specialprice}"
	private float searchCount;// "{searchcount}"
	private int discountType;// "{discounttype}"
	private int specialType;// "{specialtype}"
	private int specialFlag;// "{special}"
	private int freeFlag;// "{free}"
	private int freeType;// "{freetype}"
	private int htmlFlag;// "{html}"
	private int recType;// "{rectype}"
	private int itemType;// "{itemtype}"
	private int imageType;// "{imgtype}"
	private int showType;// "{showtype}"
	private int status;// "{status}"
	private int state;// "{state}"
	private int coverFlag;// "{coverflag}"
	private int purchasedFlag;// "{purchased}"
	private int searchType;// "{searchtype}"
	private int wordCount;// "{words}"
	private int readCount;// "{reads}"
	private int commentCount;// "{comments}"
	private int buyCount;// "{buycount}"
	private String bgColor;// "{bgcolor}"
	private String pressedBgColor;// "{pressbgcolor}"
	private ImageElement image;// "{imgid}", "{src}"/"{imgsrc}", "{imagemid}"
	/**
	 * Set by markShown, markClicked and onBind; they only go from false to true and are not
	 * written to the Parcel.
	 */
	private boolean shown;
	private boolean clicked;
	private boolean bound;
	/** 界面加载后的图片 */
	public Bitmap bitmap;
	/**
	 * Like bitmap, filled from outside after construction, and left null in a copy made from a
	 * Parcel.
	 */
	public AnimatedImage animatedImage;

	@SneakyThrows
	public RecInfo(JSONObject json) {
		raw = json.toString();
		type = JsonHelper.getInt("type", json);
		id = JsonHelper.getInt("id", json);
		bookId = JsonHelper.getInt("bookid", json);
		name = JsonHelper.getString("name", json);
		title = JsonHelper.getString("title", json);
		subtitle = JsonHelper.getString("subtitle", json);
		author = JsonHelper.getString("author", json);
		desc = JsonHelper.getString("desc", json);
		extraText = JsonHelper.getString("extra", json);
		tabName = JsonHelper.getString("tabname", json);
		label = JsonHelper.getString("label", json);
		// Unlike the scalar keys, labels goes through readLabels, which turns a JSON array into a
		// String array.
		labels = readLabels(json);
		source = JsonHelper.getString("source", json);
		href = JsonHelper.getString("href", json);
		url = JsonHelper.getString("url", json);
		count = JsonHelper.getInt("count", json);
		price = JsonHelper.getString("price", json);
		unitPrice = JsonHelper.getFloat("unitprice", json);
		wholePrice = JsonHelper.getFloat("wholeprice", json);
		discount = JsonHelper.getFloat("discount", json);
		discountPrice = JsonHelper.getFloat("discountprice", json);
		savedAmount = JsonHelper.getFloat("savedamount", json);
		specialPrice = JsonHelper.getFloat("specialprice", json);
		searchCount = JsonHelper.getFloat("searchcount", json);
		discountType = JsonHelper.getInt("discounttype", json);
		specialType = JsonHelper.getInt("specialtype", json);
		specialFlag = JsonHelper.getInt("special", json);
		freeFlag = JsonHelper.getInt("free", json);
		freeType = JsonHelper.getInt("freetype", json);
		htmlFlag = JsonHelper.getInt("html", json);
		recType = JsonHelper.getInt("rectype", json);
		itemType = JsonHelper.getInt("itemtype", json);
		imageType = JsonHelper.getInt("imgtype", json);
		showType = JsonHelper.getInt("showtype", json);
		status = JsonHelper.getInt("status", json);
		state = JsonHelper.getInt("state", json);
		coverFlag = JsonHelper.getInt("coverflag", json);
		purchasedFlag = JsonHelper.getInt("purchased", json);
		searchType = JsonHelper.getInt("searchtype", json);
		wordCount = JsonHelper.getInt("words", json);
		readCount = JsonHelper.getInt("reads", json);
		commentCount = JsonHelper.getInt("comments", json);
		buyCount = JsonHelper.getInt("buycount", json);
		bgColor = JsonHelper.getString("bgcolor", json);
		pressedBgColor = JsonHelper.getString("pressbgcolor", json);
		// The image is parsed from the same top-level object, not a nested one, so its keys sit
		// beside the entry's own keys.
		image = new ImageElement(json);
	}

	/**
	 * An entry built from a link: its summary and its image address.
	 */
	public RecInfo(String summary, String imageUrl) {
		// Goes through the JSON constructor, so every other field gets whatever JsonHelper yields
		// for an absent key, and raw holds the two-key object.
		this(toJson(summary, imageUrl));
	}

	/**
	 * A this(...) call must be the first statement of a constructor, so the conversion and its
	 * exception handling live here; a JSONException from put comes out as
	 * IllegalArgumentException.
	 */
	private static JSONObject toJson(String summary, String imageUrl) {
		try {
			return new JSONObject().put("desc", summary).put("imgsrc", imageUrl);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Returns a fresh array sized to the JSON array, e.g. ["a","b"] gives {"a","b"}; an absent
	 * array gives a zero-length array, never null. A JSONException from getString goes to the
	 * caller.
	 */
	static String[] readLabels(JSONObject json) throws JSONException {
		JSONArray array = JsonHelper.optJsonArray("labels", json);
		if (array == null) return new String[0];
		String[] result = new String[array.length()];
		for (int i = 0; i < result.length; i++) result[i] = array.getString(i);
		return result;
	}

	public final int getType() { return type; }
	public final int getId() { return id; }
	public final int getBookId() { return bookId; }
	public final String getName() { return name; }
	/**
	 * getName, getBookName and getKeyword all read name, so which one a caller uses changes
	 * nothing.
	 */
	public final String getBookName() { return name; }
	public final String getKeyword() { return name; }
	public final String getTitle() { return title; }
	public final String getSubtitle() { return subtitle; }
	public final String getAuthor() { return author; }
	/**
	 * Four getters, down to getSummary, read desc.
	 */
	public final String getDescription() { return desc; }
	public final String getBookDesc() { return desc; }
	public final String getBrief() { return desc; }
	public final String getSummary() { return desc; }
	public final String getExtraText() { return extraText; }
	public final String getTabName() { return tabName; }
	public final String getLabel() { return label; }
	/**
	 * Returns the stored array itself, not a copy, so a caller's change to it is seen by every
	 * later reader of this entry.
	 */
	public final String[] getLabels() { return labels; }
	public final String getSource() { return source; }
	public final String getHref() { return href; }
	/**
	 * getUrl, getLinkUrl and getParams all read url.
	 */
	public final String getUrl() { return url; }
	public final String getLinkUrl() { return url; }
	public final String getParams() { return url; }
	public final int getCount() { return count; }
	public final String getPrice() { return price; }
	public final float getUnitPrice() { return unitPrice; }
	public final float getWholePrice() { return wholePrice; }
	public final float getDiscount() { return discount; }
	public final float getDiscountPrice() { return discountPrice; }
	public final float getSavedAmount() { return savedAmount; }
	public final float getSpecialPrice() { return specialPrice; }
	public final float getSearchCount() { return searchCount; }
	public final int getDiscountType() { return discountType; }
	public final int getSpecialType() { return specialType; }
	public final int getSpecialFlag() { return specialFlag; }
	public final int getFreeFlag() { return freeFlag; }
	public final int getFreeType() { return freeType; }
	public final int getHtmlFlag() { return htmlFlag; }
	public final int getRecType() { return recType; }
	public final int getItemType() { return itemType; }
	public final int getImageType() { return imageType; }
	public final int getShowType() { return showType; }
	public final int getStatus() { return status; }
	public final int getState() { return state; }
	public final int getCoverFlag() { return coverFlag; }
	public final int getPurchasedFlag() { return purchasedFlag; }
	public final int getSearchType() { return searchType; }
	public final int getWordCount() { return wordCount; }
	public final int getReadCount() { return readCount; }
	public final int getCommentCount() { return commentCount; }
	public final int getBuyCount() { return buyCount; }
	public final String getBgColor() { return bgColor; }
	public final String getPressedBgColor() { return pressedBgColor; }
	/**
	 * These three return the same ImageElement, and the three URL getters below call its getSrc on
	 * each use.
	 */
	public final ImageElement getImageElement() { return image; }
	public final ImageElement getImage() { return image; }
	public final ImageElement getCover() { return image; }
	public final String getImageUrl() { return image.getSrc(); }
	public final String getImgUrl() { return image.getSrc(); }
	public final String getCoverUrl() { return image.getSrc(); }

	/** 标记已展示、已点击、已绑定到界面 */
	public final void markShown() { shown = true; }
	public final void markClicked() { clicked = true; }
	public final void onBind() { bound = true; }

	/**
	 * Returns 0 because the Parcel holds only a string and no file descriptors.
	 */
	@Override
	public int describeContents() { return 0; }

	/**
	 * Writes only raw and ignores flags; everything else is rebuilt from this text on the reading
	 * side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) { dest.writeString(raw); }

	public static final Parcelable.Creator<RecInfo> CREATOR = new Parcelable.Creator<RecInfo>() {
		@Override
		@SneakyThrows
		public RecInfo createFromParcel(Parcel source) { return new RecInfo(new JSONObject(source.readString())); }

		// newArray only allocates the array the Parcelable contract asks for; its slots start
		// null.
		@Override
		public RecInfo[] newArray(int size) { return new RecInfo[size]; }
	};
}
