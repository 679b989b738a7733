/*
 * Parses a fee-list JSON payload. The scalar fields are read through JsonHelper, then the optional
 * "feelist" array becomes FeeItem objects, one per element, in array order. A JSONException from
 * any step is replaced by a fixed-message JSONException thrown without a throws clause. The
 * no-argument constructor leaves every reference field null and auto at 0.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.FeeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeeListResponse
	implements ProtocolResponse{
	
	private String url;
	private String balance;
	private String desc;
	private String href;
	private String name;
	private String title;
	/**
	 * Null when "feelist" is absent or JSON null; an empty array gives an empty list instead.
	 */
	private List<FeeItem> feeList;
	private int auto;
	private String pname;
	
	public FeeListResponse() {}
	
	public FeeListResponse(byte[] jsonBytes) {
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.href = JsonHelper.getString("href", json);
			this.name = JsonHelper.getString("name", json);
			this.title = JsonHelper.getString("title", json);
			this.desc = JsonHelper.getString("desc", json);
			this.url = JsonHelper.getString("url", json);
			this.balance = JsonHelper.getString("balance", json);
			this.pname = JsonHelper.getString("pname", json);
			this.auto = JsonHelper.getInt("auto", json);
			parseFeeList(json);
		}
		//抛出解析异常
		catch(JSONException e) {
			// Only JSONException is converted; any other runtime exception raised while parsing
			// leaves the constructor unchanged.
			throw sneakyThrow(new JSONException("!!!!!DCFeeList解释JSON数据异常!!!!!"));
		}
	}
	
	//解析FeeItem列表
	private void parseFeeList(JSONObject json) throws JSONException {
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// skips the list.
		if(json.isNull("feelist") == false) {
			JSONArray array = json.getJSONArray("feelist");
			List<FeeItem> list = new ArrayList<FeeItem>();
			int count = array.length();
			for(int i = 0; i < count; i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				FeeItem item = new FeeItem(jsonItem);
				list.add(item);
			}
			this.feeList = list;
		}
	}

	@Override
	public final int getProtocolId() {
		return 20008;
	}

	public final String getUrl()
	{
		return url;
	}
	
	public final String getBalance()
	{
		return balance;
	}

	public final String getDesc()
	{
		return desc;
	}

	public final String getHref()
	{
		return href;
	}

	public final List<FeeItem> getFeeList()
	{
		return feeList;
	}

	public final String getPname()
	{
		return pname;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets this checked exception escape a constructor that declares
		// none.
		throw (T) thrown;
	}

}
