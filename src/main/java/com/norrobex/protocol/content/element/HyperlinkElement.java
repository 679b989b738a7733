/*
 * Parses a text link, keeping its text, alignment, font size and target. Layout code later fills
 * texts and rects, one row per drawn line. Each rects row holds left, a vertical position and
 * width. Hit testing and the left position are read from those rows.
 */
package com.norrobex.protocol.content.element;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超链接
 *
 */
public final class HyperlinkElement implements ProtocolResponse, PageElement {

	/** === >> 解析字段<< === */
	private String text;//"{value}"     字符串, 文本内容
	private int align;//"{align}"       对齐方式
	private int fontSize;//"{fontsize}" 文字大小
	private String href;//"{href}"      跳转地址
	/** === >> 渲染函数需要使用字段<< === */
	public String[] texts = null;
	public int[][] rects = null;
	public int height;
	
	/**
	 * 解析指定的JSON对象
	 *
	 */
	public HyperlinkElement(JSONObject json) throws JSONException {
		if(json != null) {
			try {
				text = JsonHelper.getString("value", json);
				align = JsonHelper.getInt("align", json);
				fontSize = JsonHelper.getInt("fontsize", json);
				href = JsonHelper.getString("href", json);
			}
			catch(Exception e) {
				throw new JSONException("!!!!!BCHyperlink解释异常!!!!!");
			}
		}
	}
	
	@Override
	public final int getType() { return 10002; }

	public final void setFontSize(int fontSize) { this.fontSize = fontSize; }
	
	@Override
	public final boolean contains(int x, int y) {
		if(href != null && href.length() != 0) {
			int realheight = fontSize + height;
			int length = rects.length;
			int lineheight = fontSize;
			for(int lop = 0; lop < length; lop++) {
				int rectleft = rects[lop][0];
				int recttop = rects[lop][1] - lineheight;
				int rectwidht = rects[lop][2];
				if(rectleft < x && x < (rectleft + rectwidht) && recttop < y && y < (recttop + realheight))
					return true;
			}
		}
		return false;
	}
	
	public final String getText() { return text; }
	public final int getFontSize() { return fontSize; }
	@Override
	public final void setLeft(int left) { rects[0][0] = left; }
	@Override
	public final int getAlign() { return align; }
	@Override
	public final String getHref() { return href; }
	@Override
	public final int getLeft() { return rects[0][0]; }
}
