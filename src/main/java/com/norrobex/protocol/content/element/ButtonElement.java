package com.norrobex.protocol.content.element;

import com.norrobex.protocol.content.Layoutable;
import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按钮BCButton
 *
 */
public class ButtonElement implements PageElement, Layoutable {
	/** === >> 解析字段<< === */
	protected String text;// "{value}", 文本内容
	private int align;// "{align}", 对齐方式
	private ImageElement style;// 排版样式
	private int fontSize;// "{fontsize}", 字体大小
	private String href;// "{href}", 跳转地址
	private String widthText;// "{width}", 宽度变长字符串
	private String heightText;// "{height}", 高度变长字符串
	/** === >> 渲染函数需要使用字段<< === */
	public int left;// 左边X坐标
	public int top;// 顶部Y坐标
	public int width;// 宽度
	public int height;// 高度
	public int marginLeft;// 左边留白长度
	public int marginTop;// 顶部留白长度
	public int marginRight;// 右边留白长度
	public int marginBottom;// 下方留白长度
	/**
	 * bold and color are protected so CountdownButtonElement can fill them from JSON. A plain
	 * button never reads them and keeps these defaults.
	 */
	protected int bold = 0;// 是否加粗, 0:否, 1:是
	protected int color = 0xFF000000;// 文本颜色
	/**
	 * 解析指定的JSON对象
	 *
	 */
	public ButtonElement(JSONObject json) throws JSONException {
		// A null object leaves every parsed field at its default: null strings and zero ints.
		if(json != null) {
			try {
				text = JsonHelper.getString("value", json);
				align = JsonHelper.getInt("align", json);
				// parseDataObject receives the whole button object, not a nested one. getElementAt
				// ignores its index and always returns this one style.
				style = JsonHelper.parseDataObject(json);
				fontSize = JsonHelper.getInt("fontsize", json);
				href = JsonHelper.getString("href", json);
				widthText = JsonHelper.getString("width", json);
				heightText = JsonHelper.getString("height", json);
			}
			catch(JSONException e) {
				// Every failing field is reported with the same message, whichever key caused it.
				throw new JSONException("!!!!!BCButton解释异常!!!!!");
			}
		}
	}
	@Override
	public int getType() { return 10004; }

	@Override
	public final ImageElement getElementAt(int index) { return style; }
	
	public final void setText(String text) { this.text = text; }
	
	/**
	 * Hit test is strict, so points on the border miss. A button without href never reports a hit.
	 */
	@Override
	public final boolean contains(int x, int y) { return href != null && href.length() != 0 && left < x && x < (left + width) && top < y && y < (top + height); }
	@Override
	public final int getCount() { return 1; }
	/**
	 * Zero becomes 1. Any other value, including a negative one, is stored unchanged.
	 */
	public final void setFontSize(int fontSize) { if(fontSize == 0) this.fontSize = 1; else this.fontSize = fontSize; }
	
	public final String getText() { return text; }
	@Override
	public final void setLeft(int left) { this.left = left; }
	@Override
	public final int getAlign() { return align; }
	public final ImageElement getStyle() { return style; }
	public final int getFontSize() { return fontSize; }
	@Override
	public final String getHref() { return href; }
	public final String getWidthText() { return widthText; }
	public final String getHeightText() { return heightText; }
	@Override
	public final int getLeft() { return left; }
	/**
	 * Only the value 1 means bold. Any other number reads as not bold.
	 */
	public final boolean isBold() { return bold == 1; }
	public final long getColor() { return color; }
	/** A button's background is its style image; it has no colour of its own. */
	public final long getBackgroundColor() { return 0L; }
}
