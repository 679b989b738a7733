/*
 * Parses a recommendation list and serves it as a Layoutable, so a layout can walk the RecInfo
 * entries with getCount and getElementAt and take each entry's ImageElement. Both constructors
 * share parseRecList. The byte-array constructor also reads "updatetime" and keeps the decoded
 * text in rawJson; the String constructor reads neither, so both stay null.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.Layoutable;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.data.RecInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecListResponse
	implements Layoutable {
	
	private String href;
	private String title;
	private int style;
	private String updateTime;
	private List<RecInfo> recList;
	/**
	 * Holds the decoded payload text, but only when the byte-array constructor was used.
	 */
	public String rawJson;
	
	public RecListResponse(String rawJson) {
		try {
			JSONObject json = new JSONObject(rawJson);
			this.href = JsonHelper.getString("href", json);
			this.title = JsonHelper.getString("title", json);
			this.style = JsonHelper.getInt("style", json);
			parseRecList(json);
		}
		//抛出解析异常
		catch(JSONException e) {
			throw sneakyThrow(new JSONException("!!!!!DCRecList解释JSON数据异常!!!!!"));
		}
	}
	
	public RecListResponse(byte[] jsonBytes) {
		// Decodes with the platform default charset before parsing.
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.href = JsonHelper.getString("href", json);
			this.title = JsonHelper.getString("title", json);
			this.style = JsonHelper.getInt("style", json);
			this.updateTime = JsonHelper.getString("updatetime", json);
			parseRecList(json);
			this.rawJson = temp;
		}
		//抛出解析异常
		catch(JSONException e) {
			throw sneakyThrow(new JSONException("!!!!!DCRecList解释JSON数据异常!!!!!"));
		}
	}
	
	private void parseRecList(JSONObject json) throws JSONException {
		// A missing or JSON-null "reclist" leaves recList null rather than empty.
		if(json.isNull("reclist") == false) {
			JSONArray array = json.getJSONArray("reclist");
			List<RecInfo> list = new ArrayList<RecInfo>();
			int count = array.length();
			for(int i = 0; i < count; i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				RecInfo item = new RecInfo(jsonItem);
				list.add(item);
			}
			this.recList = list;
		}
	}

	/**
	 * 获取协议号
	 */
	@Override
	public final int getProtocolId() {
		return 20009;
	}

	/* (non-Javadoc)
	 * @see com.norrobex.protocol.content.Layoutable#getElementAt(int)
	 */
	@Override
	public final ImageElement getElementAt(int index) {
		// Throws when recList is null or index lies outside 0 to getCount() minus 1, so callers
		// must bound index by getCount.
		RecInfo item = recList.get(index);
		return item.getImageElement();
	}
	
	/* (non-Javadoc)
	 * @see com.norrobex.protocol.content.Layoutable#getCount()
	 */
	@Override
	public final int getCount() {
		// Reports 0 when no list was parsed, so a loop bounded by getCount never touches the null
		// list.
		return (recList != null) ? recList.size() : 0;
	}
	
	
	
	public final String getUpdateTime()
	{
		return updateTime;
	}

	/**
	 * 获取显示风格
	 * 
	 * @return 风格索引
	 */
	public final int getStyle() {
		return style;
	}

	/**
	 * 获取标题
	 * 
	 * @return 标题字符串
	 */
	public final String getTitle() {
		return title;
	}

	public final List<RecInfo> getRecList() {
		return recList;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic inference makes the checked exception pass as unchecked.
		throw (T) thrown;
	}
}
