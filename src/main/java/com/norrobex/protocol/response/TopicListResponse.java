/*
 * Parses a paged topic list into TopicItem objects and exposes them as a Layoutable. A layout can
 * size itself with getCount and fetch each topic's ImageElement by index. The constructor catches
 * every Exception, so runtime failures inside TopicItem construction also surface as the
 * fixed-message JSONException.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.Layoutable;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.data.TopicItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicListResponse
	implements Layoutable {
	
	private String href;
	private String title;
	private int total;
	private int totalPage;
	private int currentPage;
	/**
	 * Null when "topiclist" is absent or JSON null; empty for an empty array.
	 */
	private List<TopicItem> topicList;
	
	public TopicListResponse(byte[] jsonBytes) {
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.href = JsonHelper.getString("href", json);
			this.title = JsonHelper.getString("title", json);
			this.total = JsonHelper.getInt("total", json);
			this.totalPage = JsonHelper.getInt("totalpage", json);
			this.currentPage = JsonHelper.getInt("currentpage", json);
			parseTopicList(json);
		}
		//抛出解析异常
		catch(Exception e) {
			throw sneakyThrow(new JSONException("!!!!!DCTopicList解释JSON数据异常!!!!!"));
		}
	}
	
	//解析TopicItem列表
	private void parseTopicList(JSONObject json) throws JSONException {
		// Treats an explicit JSON null the same as a missing key.
		if(json.isNull("topiclist") == false) {
			JSONArray array = json.getJSONArray("topiclist");
			List<TopicItem> list = new ArrayList<TopicItem>();
			int count = array.length();
			for(int i = 0; i < count; i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				TopicItem item = new TopicItem(jsonItem);
				list.add(item);
			}
			this.topicList = list;
		}
	}

	/**
	 * 获取协议号
	 */
	@Override
	public final int getProtocolId() {
		return 20005;
	}

	/* (non-Javadoc)
	 * @see com.norrobex.protocol.content.Layoutable#getCount()
	 */
	@Override
	public final int getCount() {
		// Returns 0 rather than failing when no list was parsed.
		return (topicList != null) ? topicList.size() : 0;
	}

	/* (non-Javadoc)
	 * @see com.norrobex.protocol.content.Layoutable#getElementAt(int)
	 */
	@Override
	public final ImageElement getElementAt(int index) {
		// Fails when topicList is null or index is outside 0 to getCount() minus 1, so keep index
		// below getCount.
		TopicItem item = topicList.get(index);
		return item.getImageElement();
	}

	public final int getTotalPage()
	{
		return totalPage;
	}

	public final int getCurrentPage()
	{
		return currentPage;
	}

	public final List<TopicItem> getList()
	{
		return topicList;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic inference lets the checked exception leave the constructor undeclared.
		throw (T) thrown;
	}

}
