/*
 * Parses a monthly list page from raw JSON bytes: paging values, a title, a list of MonthlyData,
 * and a closing image and intro. The constructor decodes the bytes, reads the scalar keys, hands
 * the array to parseDataList, then reads the last two keys. Any failure is rethrown through
 * sneakyThrow as a JSONException that the constructor does not declare. Results are read through
 * getters and never change after construction.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.MonthlyData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonthlyListResponse
	implements ProtocolResponse {
	
	private int funid;
	private String title;
	private int total;
	private int totalPage;
	private int currentPage;
	private List<MonthlyData> dataList;
	private String imgSrc;
	private String intro;
	
	/**
	 * Fields are read in this order. A failure in the data list stops parsing before "imgsrc" and
	 * "intro", and the constructor then throws.
	 */
	public MonthlyListResponse(byte[] jsonBytes) {
		// new String(byte[]) uses the platform default charset, which is UTF-8 on Android.
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.funid = JsonHelper.getInt("funid", json);
			this.title = JsonHelper.getString("title", json);
			this.total = JsonHelper.getInt("total", json);
			this.totalPage = JsonHelper.getInt("totalpage", json);
			this.currentPage = JsonHelper.getInt("currentpage", json);
			parseDataList(json);
			this.imgSrc = JsonHelper.getString("imgsrc", json);
			this.intro = JsonHelper.getString("intro", json);
		}
		//抛出解析异常
		catch(Exception e) {
			// Catching Exception means runtime failures from MonthlyData construction are also
			// rethrown as this JSONException, without their cause.
			throw sneakyThrow(new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!"));
		}
	}
	
	//解析MonthlyData列表
	private void parseDataList(JSONObject json) throws JSONException {
		// A missing or null "datalist" leaves dataList null; an empty array gives an empty list.
		if(json.isNull("datalist") == false) {
			JSONArray array = json.getJSONArray("datalist");
			// Built in a local list and assigned only after every item has parsed, so dataList is
			// either null or complete.
			List<MonthlyData> list = new ArrayList<MonthlyData>();
			int count = array.length();
			for(int i = 0; i < count; i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				MonthlyData data = new MonthlyData(jsonItem);
				list.add(data);
			}
			this.dataList = list;
		}
	}

	@Override
	public final int getProtocolId() {
		return 20021;
	}

	public final String getTitle()
	{
		return title;
	}

	public final List<MonthlyData> getDataList()
	{
		return dataList;
	}

	public final int getTotalPage()
	{
		return totalPage;
	}

	public final int getCurrentPage()
	{
		return currentPage;
	}

	public final String getImgSrc(){
		return imgSrc;
	}

	public final String getIntro(){
		return intro;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the JSONException is thrown as it is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(...), and the
		// method never returns.
		throw (T) thrown;
	}
}
