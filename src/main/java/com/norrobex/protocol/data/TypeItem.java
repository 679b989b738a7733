/*
 * Reads one category cell or banner from a JSON object into fixed fields. The constructor declares
 * JSONException rather than hiding it, so callers must handle a read failure.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category of the category page (20001): a small category under its large and middle
 * categories, or a banner (type 1) that opens one.
 */
public final class TypeItem {
	private int type;// "{type}" 0:分类, 1:横幅
	private int id;// "{id}"
	private String name;// "{name}"
	private int largeTypeId;// "{largeid}"
	private int midTypeId;// "{midid}"
	/**
	 * Read with getLong, so a value above the int range, such as 4294901760, still fits.
	 */
	private long color;// "{color}"
	private ImageElement image;// "{imgid}", "{src}"/"{imgsrc}"

	public TypeItem(JSONObject json) throws JSONException {
		type = JsonHelper.getInt("type", json);
		id = JsonHelper.getInt("id", json);
		name = JsonHelper.getString("name", json);
		largeTypeId = JsonHelper.getInt("largeid", json);
		midTypeId = JsonHelper.getInt("midid", json);
		color = JsonHelper.getLong("color", json);
		// ImageElement reads its keys from this same object, so it is never null after
		// construction.
		image = new ImageElement(json);
	}

	public final int getType() { return type; }
	public final int getId() { return id; }
	public final String getName() { return name; }
	public final int getLargeTypeId() { return largeTypeId; }
	public final int getMidTypeId() { return midTypeId; }
	/** A banner opens its category by large id, middle id and id, as a category cell does. */
	public final int getCode() { return largeTypeId; }
	/**
	 * getTag is midTypeId and getExtra is id, the second and third of those ids.
	 */
	public final int getTag() { return midTypeId; }
	public final int getExtra() { return id; }
	public final long getColor() { return color; }
	public final ImageElement getImage() { return image; }
	/**
	 * Calls getSrc on each use rather than keeping the URL.
	 */
	public final String getImageUrl() { return image.getSrc(); }
}
