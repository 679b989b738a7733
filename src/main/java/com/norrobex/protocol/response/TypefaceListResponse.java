/*
 * Parses a font-library list from a JSON string and keeps the raw text for getJson. Unlike the
 * sibling classes, both constructors declare JSONException and throw it directly. The byte-array
 * constructor decodes with the platform charset and delegates to the String one.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.TypefaceItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TypefaceListResponse implements ProtocolResponse {
	// 所有字库集合
	private List<TypefaceItem> typefaceList = null;
	// 服务端返回的原始数据
	private String json = null;
	
	public TypefaceListResponse(String jsonStr) throws JSONException {
		this.json = jsonStr;
		try {
			JSONObject jn = new JSONObject(this.json);
			parseTypefaceList(jn);
		} catch (Exception e) {
			// Catching Exception turns any failure, including runtime errors from TypefaceItem,
			// into this fixed-message JSONException.
			throw new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!");
		}
	}
	
	public TypefaceListResponse(byte[] jsonBytes) throws JSONException {
		this(new String(jsonBytes));
	}
	
	// 解析字库数组
	private void parseTypefaceList(JSONObject json) throws JSONException {
		// A missing or JSON-null "typefaceList" leaves the list null, so getTypefaceList can
		// return null.
		if (json.isNull("typefaceList") == false) {
			JSONArray array = json.getJSONArray("typefaceList");
			
			// The list is created only on first use, and items are appended rather than replacing
			// it.
			if (this.typefaceList == null) {
				this.typefaceList = new ArrayList<TypefaceItem>();
			}
			
			int count = array.length();
			
			for (int i = 0; i < count; i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				TypefaceItem item = new TypefaceItem(jsonItem);
				this.typefaceList.add(item);
			}
		}
	}

	@Override
	public final int getProtocolId() {
		return 20029;
	}
	
	public final List<TypefaceItem> getTypefaceList() {
		return this.typefaceList;
	}
	
	// 服务端返回的原始数据
	public final String getJson(){
		return json;
	}
	
}
