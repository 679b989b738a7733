/*
 * Parses a start display list from raw JSON bytes: type, funid, version, current time and a list
 * of BookItem. The constructor reads the scalar keys and then the list. Only getList and
 * getVersion are exposed, and getList returns null when the response has no list.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.BookItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StartDisplayListResponse
	implements ProtocolResponse {
	
	private int funid;
	private int type;
	private String version;
	private String curTime;
	private List<BookItem> dataList;
	
	public StartDisplayListResponse(byte[] jsonBytes) {
		// Decoded with the platform default charset, which is UTF-8 on Android.
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.type = JsonHelper.getInt("type", json);
			this.funid = JsonHelper.getInt("funid", json);
			this.version = JsonHelper.getString("version", json);
			this.curTime = JsonHelper.getString("curtime", json);
			parseDataList(json);
		}
		catch(JSONException e) {
			// Only JSONException is converted, and this fixed message replaces the parser's.
			throw sneakyThrow(new JSONException("!!!!!DCBookList解释JSON数据异常!!!!!"));
		}
	}
	
	//解析BookItem列表
	private void parseDataList(JSONObject json) throws JSONException {
		// A missing or null "datalist" leaves dataList null.
		if(json.isNull("datalist") == false) {
			JSONArray array = json.getJSONArray("datalist");
			// Here the field is assigned before it is filled. If an item fails, the constructor
			// throws, so the partial list is never seen.
			dataList = new ArrayList<BookItem>();
			int count = array.length();
			for(int i = 0; i < count; i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				// A runtime failure inside BookItem is not a JSONException, so it leaves the
				// constructor uncaught and unchanged.
				BookItem book = new BookItem(jsonItem);
				dataList.add(book);
			}
		}
	}

	@Override
	public final int getProtocolId() {
		return 20028;
	}

	public final List<BookItem> getList()
	{
		return dataList;
	}

	public final String getVersion()
	{
		return version;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is to an erased type, so the exception is thrown as it is; the return type lets
		// callers write throw.
		throw (T) thrown;
	}

}
