/*
 * Parses a list-layout marker with its list type and a count. It takes no part in positioning:
 * setLeft does nothing, and the left, align, link and hit queries return fixed empty values.
 */
package com.norrobex.protocol.content.element;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表排版
 */
public final class TypesetElement implements ProtocolResponse, PageElement {
	/* === >> 解析字段<< === */
	private int dtype;// "{dtype}" 列表的类型
	private int num;// "{num}"
	/** === >> 渲染需要的字段<< === */
	public int left = -1;
	public int top = -1;
	public int width = -1;
	public int height = -1;
	/**
	 * 解析指定的JSON对象
	 *
	 */
	public TypesetElement(JSONObject json) throws JSONException {
		if(json != null) {
			try {
				dtype = JsonHelper.getInt("dtype", json);
				num = JsonHelper.getInt("num", json);
			}
			catch(Exception e) {
				throw new JSONException("!!!!!BCTypeset解释异常!!!!!");
			}
		}
	}
	
	@Override
	public final int getType() { return 10005; }
	@Override
	public final boolean contains(int x, int y) { return false; }
	@Override
	public final void setLeft(int left) {}
	@Override
	public final int getAlign() { return 0; }
	@Override
	public final String getHref() { return null; }
	@Override
	public final int getLeft() { return 0; }

	public final int getDtype() { return dtype; }
	public final int getNum() { return num; }
}
