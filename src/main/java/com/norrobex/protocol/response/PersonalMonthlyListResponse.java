/*
 * Decodes a paged list of monthly records. The title and page counters come through JsonHelper,
 * then the optional "datalist" array is mapped element by element to PersonalMonthlyData. The
 * constructor catches Exception, so runtime errors from item construction also become the
 * fixed-message JSONException.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.PersonalMonthlyData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PersonalMonthlyListResponse
implements ProtocolResponse {

private int funid;
private String title;
private int total;
private int totalPage;
private int currentPage;
/**
 * Null when "datalist" is absent or JSON null; an empty array yields an empty list.
 */
private List<PersonalMonthlyData> dataList;

public PersonalMonthlyListResponse(byte[] jsonBytes) {
	String temp = new String(jsonBytes);
	try {
		JSONObject json = new JSONObject(temp);
		this.funid = JsonHelper.getInt("funid", json);
		this.title = JsonHelper.getString("title", json);
		this.total = JsonHelper.getInt("total", json);
		this.totalPage = JsonHelper.getInt("totalpage", json);
		this.currentPage = JsonHelper.getInt("currentpage", json);
		parseDataList(json);
	} catch (Exception e) {
		throw sneakyThrow(new JSONException("!!!!!DCPersonalMonthlyList解释JSON数据异常!!!!!"));
	}
}

// 解析PersonalMonthlyData列表
private void parseDataList(JSONObject json) throws JSONException {
	// Skips both a missing key and an explicit JSON null.
	if (json.isNull("datalist") == false) {
		JSONArray array = json.getJSONArray("datalist");
		List<PersonalMonthlyData> list = new ArrayList<PersonalMonthlyData>();
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject jsonItem = array.getJSONObject(i);
			PersonalMonthlyData data = new PersonalMonthlyData(jsonItem);
			list.add(data);
		}
		this.dataList = list;
	}
}

@Override
public final int getProtocolId() {
	return 20022;
}

public final List<PersonalMonthlyData> getDataList() {
	return dataList;
}

public final int getTotalPage() {
	return totalPage;
}

public final int getCurrentPage() {
	return currentPage;
}

// 构造方法未声明受检异常，借助泛型直接抛出
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	// The unchecked cast lets the JSONException leave the constructor undeclared.
	throw (T) thrown;
}
}
