/*
 * Parses a text input field: its name, input type, size in rows and columns, default value and
 * font size. Layout code later fills its position and the EditText that renders it. It never
 * reports a hit and has no link, so touch handling leaves it to the EditText.
 */
package com.norrobex.protocol.content.element;

import android.widget.EditText;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入框
 * 
 */
public final class InputBoxElement implements ProtocolResponse, PageElement {

	/** === >> 解析字段<< === */
	private String name;//"{name}" 字符串, 控件标识
	private int dataType;//"{datatype}" 输入的数据类型
	private int align;//"{align}" 控件排版
	private int length;//"{length}"
	private int row;//"{row}" 控件行数
	private int col;//"{col}"
	private String value;//"{value}" 默认显示值
	private int valueType;//"{valuetype}" 值类型
	private int fontSize;//"{fontsize}" 字号
	/** === >> 渲染函数需要使用字段<< === */
	public int left;// 左边X坐标
	public int top;// 顶部Y坐标
	public int width;// 宽度
	public int height;// 高度
	public EditText editText;
	/**
	 * 解析指定的JSON对象
	 *
	 */
	public InputBoxElement(JSONObject json) throws JSONException {
		// Defaults apply when json is null: -1 marks position and size as not yet laid out, with
		// one row and length 10.
		left = top = width = height = -1;
		length = 10;
		row = 1;
		// Copies the default length 10, not the parsed one. With json present, "col" is read
		// separately below.
		col = length;
		valueType = 1;
		fontSize = -1;
		if(json != null) {
			try {
				name = JsonHelper.getString("name", json);
				dataType = JsonHelper.getInt("datatype", json);
				align = JsonHelper.getInt("align", json);
				length = JsonHelper.getInt("length", json);
				row = JsonHelper.getInt("row", json);
				col = JsonHelper.getInt("col", json);
				value = JsonHelper.getString("value", json);
				valueType = JsonHelper.getInt("valuetype", json);
				fontSize = JsonHelper.getInt("fontsize", json);
			}
			catch(Exception e) {
				throw new JSONException("!!!!!BCInputbox解释异常!!!!!");
			}
		}
	}
	@Override
	public final int getType() {
		return 10006;
	}

	public final void setFontSize(int fontSize) { this.fontSize = fontSize; }
	
	/**
	 * Always false, so taps on the box are never treated as link hits.
	 */
	@Override
	public final boolean contains(int x, int y) { return false; }

	public final String getName() { return name; }
	public final int getLength() { return length; }
	@Override
	public final void setLeft(int left) { this.left = left; }
	@Override
	public final int getAlign() { return align; }
	public final int getRow() { return row; }
	public final int getCol() { return col; }
	@Override
	public final String getHref() { return null; }
	public final String getValue() { return value; }
	public final int getValueType() { return valueType; }
	@Override
	public final int getLeft() { return left; }
	public final int getFontSize() { return fontSize; }
}
