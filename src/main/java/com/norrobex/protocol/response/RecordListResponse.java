/*
 * Parses a paged record list whose "recordlist" array elements are stored as plain strings rather
 * than parsed objects. The page counters, title, link and dtype integer are read alongside them.
 * JSON errors are rethrown undeclared with a fixed message.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecordListResponse implements ProtocolResponse {
	private String href;
	private String title;
	private int totalPage;
	private int currentPage;
	private int dtype;
	/**
	 * Null when "recordlist" is missing or JSON null, empty for an empty array.
	 */
	private List<String> dataList;
	
	public RecordListResponse(byte[] jsonBytes) {
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.href = JsonHelper.getString("href", json);
			this.title = JsonHelper.getString("title", json);
			this.totalPage = JsonHelper.getInt("totalpage", json);
			this.currentPage = JsonHelper.getInt("currentpage", json);
			this.dtype = JsonHelper.getInt("dtype", json);
			parseRecordList(json);
		}
		catch(JSONException e) {
			throw sneakyThrow(new JSONException("!!!!!DCRecordList解释JSON数据异常!!!!!"));
		}
	}
	
	private void parseRecordList(JSONObject json) throws JSONException {
		// Explicit JSON null and an absent key are handled alike.
		if(json.isNull("recordlist") == false) {
			JSONArray array = json.getJSONArray("recordlist");
			List<String> list = new ArrayList<String>();
			int count = array.length();
			for(int i = 0; i < count; i++) {
				// Each element is read with getString, so no per-item object is built.
				String jsonItem = array.getString(i);
				
				list.add(jsonItem);
			}
			this.dataList = list;
		}
	}

	@Override
	public final int getProtocolId() {
		return 20011;
	}

	public final int getTotalPage()
	{
		return totalPage;
	}

	public final List<String> getList()
	{
		return dataList;
	}

	public final int getCurrentPage()
	{
		return currentPage;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets the JSONException escape without a throws clause.
		throw (T) thrown;
	}

}
