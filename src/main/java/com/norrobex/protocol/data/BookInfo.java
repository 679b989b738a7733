/*
 * Turns one book object of a server list into fields when it is built, and keeps the object's JSON
 * text beside them. That text is all that is written to a Parcel; the receiving side parses it
 * again and reruns the same constructor, so both copies read the same values. Many getters are
 * aliases for one field, so renaming or removing a field means following every alias. The cover is
 * an ImageElement read from the same object.
 */
package com.norrobex.protocol.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.response.JsonHelper;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One book of a book list (20002): its description, prices and flags, and its cover image. It
 * travels between screens as a Parcelable, carried as its JSON text.
 */
public final class BookInfo implements Parcelable {
	/**
	 * Kept only for parceling. Since this class has no setters, the text never falls out of step
	 * with the parsed fields.
	 */
	private final String raw;
	private int bookId;// "{bookid}"
	private String name;// "{name}"
	private String author;// "{author}"
	private String brief;// "{desc}"
	private String category;// "{category}"
	private String subCategory;// "{subcategory}"
	private String source;// "{source}"
	private String[] labels;// "{labels}" 字符串数组
	private int state;// "{state}" 1:连载, 2:完结
	private int wordCount;// "{words}"
	private int readCount;// "{reads}"
	private int hits;// "{hits}"
	private int newestChapter;// "{newest}"
	private float completion;// "{completion}"
	private float price;// "{price}"
	private float unitPrice;// "{unitprice}"
	private float wholePrice;// "{wholeprice}"
	private float originalPrice;// "{originalprice}"
	private float pricePerThousand;// "{thousandprice}"
	private int freeFlag;// "{free}"
	private int limitFree;// "{limitfree}"
	private int htmlFlag;// "{html}"
	private int format;// "{format}"
	private int specialFlag;// "{special}"
	private int specialType;// "{specialtype}"
	private int purchasedFlag;// "{purchased}"
	private int matchType;// "{matchtype}"
	private int buttonType;// "{btntype}"
	private String buttonText;// "{btntext}"
	private String buttonUrl;// "{btnurl}"
	private ImageElement cover;// "{imgid}", "{src}"/"{imgsrc}", "{imagemid}"

	/**
	 * SneakyThrows lets checked exceptions from reading, for instance a JSONException, pass out
	 * without a throws clause; at compile time callers treat them as unchecked.
	 */
	@SneakyThrows
	public BookInfo(JSONObject json) {
		// The whole object is serialized, including keys this class does not read, so those keys
		// survive a parcel round trip.
		raw = json.toString();
		bookId = JsonHelper.getInt("bookid", json);
		name = JsonHelper.getString("name", json);
		author = JsonHelper.getString("author", json);
		brief = JsonHelper.getString("desc", json);
		category = JsonHelper.getString("category", json);
		subCategory = JsonHelper.getString("subcategory", json);
		source = JsonHelper.getString("source", json);
		// Labels are read by RecInfo.readLabels rather than by a JsonHelper call, because they
		// arrive as an array of strings.
		labels = RecInfo.readLabels(json);
		state = JsonHelper.getInt("state", json);
		wordCount = JsonHelper.getInt("words", json);
		readCount = JsonHelper.getInt("reads", json);
		hits = JsonHelper.getInt("hits", json);
		newestChapter = JsonHelper.getInt("newest", json);
		completion = JsonHelper.getFloat("completion", json);
		price = JsonHelper.getFloat("price", json);
		unitPrice = JsonHelper.getFloat("unitprice", json);
		wholePrice = JsonHelper.getFloat("wholeprice", json);
		originalPrice = JsonHelper.getFloat("originalprice", json);
		pricePerThousand = JsonHelper.getFloat("thousandprice", json);
		freeFlag = JsonHelper.getInt("free", json);
		limitFree = JsonHelper.getInt("limitfree", json);
		htmlFlag = JsonHelper.getInt("html", json);
		format = JsonHelper.getInt("format", json);
		specialFlag = JsonHelper.getInt("special", json);
		specialType = JsonHelper.getInt("specialtype", json);
		purchasedFlag = JsonHelper.getInt("purchased", json);
		matchType = JsonHelper.getInt("matchtype", json);
		buttonType = JsonHelper.getInt("btntype", json);
		buttonText = JsonHelper.getString("btntext", json);
		buttonUrl = JsonHelper.getString("btnurl", json);
		// Built from the whole book object, because the cover keys sit beside the book fields;
		// once construction succeeds, cover is never null, and getCoverUrl relies on that.
		cover = new ImageElement(json);
	}

	/**
	 * A book known only by its id, name and author, to be filled from the server.
	 */
	public BookInfo(int bookId, String name, String author) {
		// The three values become a JSON object first, so that raw and all parsing go through the
		// main constructor; every key other than these three is absent.
		this(toJson(bookId, name, author));
	}

	/**
	 * Must be static because it runs inside this(...) before the instance exists. The checked
	 * JSONException is wrapped in an unchecked one because this(...) must be the first statement
	 * and cannot sit in a try block.
	 */
	private static JSONObject toJson(int bookId, String name, String author) {
		try {
			return new JSONObject().put("bookid", bookId).put("name", name).put("author", author);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public final int getBookId() { return bookId; }
	/**
	 * Each alias group reads one field: getBookId and getId, getName and getBookName, getBrief and
	 * getDescription, and getCategory and getCategoryName.
	 */
	public final int getId() { return bookId; }
	public final String getName() { return name; }
	public final String getBookName() { return name; }
	public final String getAuthor() { return author; }
	public final String getBrief() { return brief; }
	public final String getDescription() { return brief; }
	public final String getCategory() { return category; }
	public final String getCategoryName() { return category; }
	public final String getSubCategory() { return subCategory; }
	public final String getSource() { return source; }
	public final String[] getLabels() { return labels; }
	/**
	 * getState, getStatus and getFinishState all return the same state value.
	 */
	public final int getState() { return state; }
	public final int getStatus() { return state; }
	public final int getFinishState() { return state; }
	public final int getWordCount() { return wordCount; }
	public final int getReadCount() { return readCount; }
	public final int getHits() { return hits; }
	public final int getNewestChapter() { return newestChapter; }
	public final float getCompletionValue() { return completion; }
	public final float getPrice() { return price; }
	public final float getUnitPrice() { return unitPrice; }
	public final float getWholePrice() { return wholePrice; }
	public final float getOriginalPrice() { return originalPrice; }
	public final float getPricePerThousand() { return pricePerThousand; }
	public final int getFreeFlag() { return freeFlag; }
	public final int getLimitFree() { return limitFree; }
	public final int getHtmlFlag() { return htmlFlag; }
	public final int getFormat() { return format; }
	public final int getSpecialFlag() { return specialFlag; }
	public final int getSpecial() { return specialFlag; }
	public final int getSpecialType() { return specialType; }
	public final int getPurchasedFlag() { return purchasedFlag; }
	public final int getMatchType() { return matchType; }
	public final int getButtonType() { return buttonType; }
	public final String getButtonText() { return buttonText; }
	public final String getButtonUrl() { return buttonUrl; }
	/**
	 * All four cover getters return the same ImageElement instance, so a change made through one
	 * is seen through the others.
	 */
	public final ImageElement getBookElement() { return cover; }
	public final ImageElement getCover() { return cover; }
	public final ImageElement getCoverImage() { return cover; }
	public final ImageElement getCoverInfo() { return cover; }
	/**
	 * Delegates to the cover element's getSrc, so the link is whatever ImageElement took from the
	 * book object.
	 */
	public final String getCoverUrl() { return cover.getSrc(); }

	/**
	 * Returns 0 because the parcel holds only a string and no file descriptors.
	 */
	@Override
	public int describeContents() { return 0; }

	/**
	 * Only raw is written and flags are ignored, so createFromParcel must read back exactly one
	 * string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) { dest.writeString(raw); }

	/**
	 * Rebuilds a book by parsing the parceled string and running the JSON constructor;
	 * SneakyThrows lets a JSONException from malformed text escape unchecked.
	 */
	public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
		@Override
		@SneakyThrows
		public BookInfo createFromParcel(Parcel source) { return new BookInfo(new JSONObject(source.readString())); }

		@Override
		public BookInfo[] newArray(int size) { return new BookInfo[size]; }
	};
}
