/*
 * Turns a paged message-list payload into page counters and a list of MessageItem objects built
 * from the optional "datalist" array. All parsing happens in the constructor. JSON errors surface
 * as an undeclared JSONException carrying a fixed message.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.MessageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageListResponse 
	implements ProtocolResponse{
	
	private int funid;
	private int total;
	private int totalPage;
	private int currentPage;
	/**
	 * Null when "datalist" is absent or JSON null, empty when the array has no elements.
	 */
	private List<MessageItem> dataList;
	
	public MessageListResponse(byte[] jsonBytes) {
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.funid = JsonHelper.getInt("funid", json);
			this.total = JsonHelper.getInt("total", json);
			this.totalPage = JsonHelper.getInt("totalpage", json);
			this.currentPage = JsonHelper.getInt("currentpage", json);
			parseDataList(json);
		}
		catch(JSONException e) {
			throw sneakyThrow(new JSONException("!!!!!DCMessageList解释JSON数据异常!!!!!"));
		}
	}
	
	/**
	 * Builds the whole list in a local variable and assigns it in one step, keeping array order.
	 */
	private void parseDataList(JSONObject json) throws JSONException {
		if(json.isNull("datalist") == false) {
			JSONArray array = json.getJSONArray("datalist");
			List<MessageItem> list = new ArrayList<MessageItem>();
			int count = array.length();
			for(int i = 0; i < count; i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				MessageItem item = new MessageItem(jsonItem);
				list.add(item);
			}
			this.dataList = list;
		}
	}

	@Override
	public final int getProtocolId() {
		return 20018;
	}

	public final int getTotal()
	{
		return totalPage;
	}

	public final int getCurrentPage()
	{
		return currentPage;
	}

	public final List<MessageItem> getDataList()
	{
		return dataList;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call, so the compiler lets the checked
		// JSONException through.
		throw (T) thrown;
	}
}
