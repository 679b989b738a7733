/*
 * Parses a run of styled text: content, alignment, colour, font size and bold flag. Layout code
 * later fills texts and rects with the wrapped lines and their positions. rects must be assigned
 * before setLeft or getLeft, which touch only the first line.
 */
package com.norrobex.protocol.content.element;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class TextElement implements ProtocolResponse, PageElement {

	/** === >> 解析字段<< === */
	private String text;//"{value}" 字符串, 文本内容
	private int align;//"{align}" 对齐方式
	private int fontSize;//"{fontsize}" 文字大小
	private long color;//"{color}"
	private int bold;
	/** === >> 渲染函数需要使用字段<< === */
	public String[] texts = null;
	public int[][] rects = null;
	
	/**
	 * 解析指定的JSON对象
	 *
	 */
	public TextElement(JSONObject json) throws JSONException {
		if(json != null) {
			try {
				text = JsonHelper.getString("value", json);
				align = JsonHelper.getInt("align", json);
				// Read as a long, unlike ButtonElement's int colour, so the value keeps its full
				// range.
				color = JsonHelper.getLong("color", json);
				fontSize = JsonHelper.getInt("fontsize", json);
				bold = JsonHelper.getInt("isbold", json);
			}
			catch(JSONException e) {
				throw new JSONException("!!!!!BCText解释异常!!!!!");
			}
		}
	}
	
	@Override
	public final int getType() { return 10001; }

	public final void setFontSize(int fontSize) { this.fontSize = fontSize; }
	
	/**
	 * Plain text never takes taps, matching getHref returning null.
	 */
	@Override
	public final boolean contains(int x, int y) { return false; }

	public final String getText() { return text; }
	public final long getColor() { return color; }
	@Override
	public final void setLeft(int left) { rects[0][0] = left; }
	@Override
	public final int getAlign() { return align; }
	public final void resetColor() { color = 0xFF000000; }
	public final int getFontSize() { return fontSize; }
	@Override
	public final String getHref() { return null; }
	public final int getBold() { return bold; }
	/**
	 * Only the value 1 counts as bold; getBold exposes the raw number.
	 */
	public final boolean isBold() { return bold == 1; }
	@Override
	public final int getLeft() { return rects[0][0]; }
}
