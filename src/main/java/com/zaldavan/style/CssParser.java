/*
 * Turns the styles JSON into style objects held by CssManager. The constructor reads cssmodifytime
 * and passes it, with the raw text, to CssManager.init, which may write the cache and replace the
 * shared manager. Only then is the csscontent array parsed into that manager. Each entry becomes a
 * StyleItem, TextStyle or BoxStyle according to its numeric type, and other types are skipped. A
 * bad field drops only its own entry, while a malformed document is rethrown as a JSONException
 * with a fixed message.
 */
package com.zaldavan.style;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CssParser {

	/**
	 * Manager returned by init; every parsed style is added to it, so it must be set before
	 * parseStyles runs.
	 */
	CssManager manager;
	
	public CssParser (String json) throws JSONException {
		
		try {
			JSONObject json_obj = new JSONObject(json);
			String time =
				JsonHelper.getString("cssmodifytime", json_obj);
			// init must run before parseStyles because it decides which manager receives the
			// styles; the whole text is cached, not just csscontent.
			this.manager = CssManager.init(time, json);
			this.parseStyles(json_obj);
		} catch (JSONException e) {
			e.printStackTrace();
			// The original exception is printed and replaced by one carrying only this message,
			// which the CssManager callers catch and print.
			throw new JSONException(
				"!!!!!DCBookList解释JSON数据异常!!!!!");
		}
	}
	
	private void parseStyles (JSONObject json) throws JSONException {
		
		// A missing or null csscontent adds no styles but is not an error.
		if (!json.isNull("csscontent")) {
			JSONArray arr = json.getJSONArray("csscontent");
			int length = arr.length();
			JSONObject temp = null;
			int type = 0;
			for (int i = 0; i < length; i++) {
				// A non-object entry throws outside the per-entry try, which aborts the loop and
				// surfaces through the constructor's catch; styles already added stay in the
				// manager.
				temp = arr.getJSONObject(i);
				// The type picks the class: 10001 builds a plain StyleItem, 10002 a TextStyle,
				// 10003 a BoxStyle, and any other value is ignored.
				type = JsonHelper.getInt("type", temp);
				//基础样式
				if (type == CssManager.TYPE_BASE) {
					try {
						StyleItem item = new StyleItem();
						// A key is read only when it is present, not JSON null, and non-empty as a
						// string; the && check stops before getString for absent keys, so an
						// omitted key leaves its field null, and its getter returns null.
						if (!temp.isNull("type") &&
							!"".equals(JsonHelper.getString("type", temp))) {
							item.type = JsonHelper.getInt("type", temp);
						}
						if (!temp.isNull("name") &&
							!"".equals(JsonHelper.getString("name", temp))) {
							item.name = JsonHelper.getString("name", temp);
						}
						if (!temp.isNull("canmix") &&
								!"".equals(JsonHelper.getString("canmix", temp))) {
							item.canMix = JsonHelper.getInt("canmix", temp);
						}
						if (!temp.isNull("align") &&
								!"".equals(JsonHelper.getString("align", temp))) {
							item.align = JsonHelper.getInt("align", temp);
						}
						if (!temp.isNull("sizetype") &&
								!"".equals(JsonHelper.getString("sizetype", temp))) {
							item.sizeType = JsonHelper.getInt("sizetype", temp);
						}
						if (!temp.isNull("size") &&
								!"".equals(JsonHelper.getString("size", temp))) {
							item.size = JsonHelper.getFloat("size", temp);
						}
						// addStyle keys by name, so a later entry with the same name replaces this
						// one.
						this.manager.addStyle(item);
					} catch (JSONException e) {
						// A failure here drops only this entry; the loop goes on with the next.
						e.printStackTrace();
					}
				}
				//文字样式
				else if (type == CssManager.TYPE_TEXT) {
					try {
						// Text entries read the six shared keys first, then the text-only keys
						// into TextStyle fields.
						TextStyle item = new TextStyle();
						if (!temp.isNull("type") &&
							!"".equals(JsonHelper.getString("type", temp))) {
							item.type = JsonHelper.getInt("type", temp);
						}
						if (!temp.isNull("name") &&
							!"".equals(JsonHelper.getString("name", temp))) {
							item.name = JsonHelper.getString("name", temp);
						}
						if (!temp.isNull("canmix") &&
								!"".equals(JsonHelper.getString("canmix", temp))) {
							item.canMix = JsonHelper.getInt("canmix", temp);
						}
						if (!temp.isNull("align") &&
								!"".equals(JsonHelper.getString("align", temp))) {
							item.align = JsonHelper.getInt("align", temp);
						}
						if (!temp.isNull("sizetype") &&
								!"".equals(JsonHelper.getString("sizetype", temp))) {
							item.sizeType = JsonHelper.getInt("sizetype", temp);
						}
						if (!temp.isNull("size") &&
								!"".equals(JsonHelper.getString("size", temp))) {
							item.size = JsonHelper.getFloat("size", temp);
						}
						if (!temp.isNull("vertical") &&
								!"".equals(JsonHelper.getString("vertical", temp))) {
							item.vertical = JsonHelper.getInt("vertical", temp);
						}
						if (!temp.isNull("italic") &&
								!"".equals(JsonHelper.getString("italic", temp))) {
							item.italic = JsonHelper.getInt("italic", temp);
						}
						if (!temp.isNull("bold") &&
								!"".equals(JsonHelper.getString("bold", temp))) {
							item.bold = JsonHelper.getInt("bold", temp);
						}
						if (!temp.isNull("line") &&
								!"".equals(JsonHelper.getString("line", temp))) {
							item.line = JsonHelper.getInt("line", temp);
						}
						if (!temp.isNull("color") &&
								!"".equals(JsonHelper.getString("color", temp))) {
							item.color = JsonHelper.getInt("color", temp);
						}
						if (!temp.isNull("marginleft") &&
								!"".equals(JsonHelper.getString("marginleft", temp))) {
							item.marginLeft = JsonHelper.getFloat("marginleft", temp);
						}
						// The right margin and right padding come from the keys marginrigth and
						// paddingrigth exactly as written; any other spelling leaves these fields
						// null.
						if (!temp.isNull("marginrigth") &&
								!"".equals(JsonHelper.getString("marginrigth", temp))) {
							item.marginRight = JsonHelper.getFloat("marginrigth", temp);
						}
						if (!temp.isNull("paddingleft") &&
								!"".equals(JsonHelper.getString("paddingleft", temp))) {
							item.paddingLeft = JsonHelper.getFloat("paddingleft", temp);
						}
						if (!temp.isNull("paddingrigth") &&
								!"".equals(JsonHelper.getString("paddingrigth", temp))) {
							item.paddingRight = JsonHelper.getFloat("paddingrigth", temp);
						}
						if (!temp.isNull("paddingtop") &&
								!"".equals(JsonHelper.getString("paddingtop", temp))) {
							item.paddingTop = JsonHelper.getFloat("paddingtop", temp);
						}
						this.manager.addStyle(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				//图片样式
				else if (type == CssManager.TYPE_BOX) {
					try {
						// Image entries add width and height as floats and gravity as an integer
						// to the shared keys.
						BoxStyle item = new BoxStyle();
						if (!temp.isNull("type") &&
							!"".equals(JsonHelper.getString("type", temp))) {
							item.type = JsonHelper.getInt("type", temp);
						}
						if (!temp.isNull("name") &&
							!"".equals(JsonHelper.getString("name", temp))) {
							item.name = JsonHelper.getString("name", temp);
						}
						if (!temp.isNull("canmix") &&
								!"".equals(JsonHelper.getString("canmix", temp))) {
							item.canMix = JsonHelper.getInt("canmix", temp);
						}
						if (!temp.isNull("align") &&
								!"".equals(JsonHelper.getString("align", temp))) {
							item.align = JsonHelper.getInt("align", temp);
						}
						if (!temp.isNull("sizetype") &&
								!"".equals(JsonHelper.getString("sizetype", temp))) {
							item.sizeType = JsonHelper.getInt("sizetype", temp);
						}
						if (!temp.isNull("size") &&
								!"".equals(JsonHelper.getString("size", temp))) {
							item.size = JsonHelper.getFloat("size", temp);
						}
						if (!temp.isNull("width") &&
								!"".equals(JsonHelper.getString("width", temp))) {
							item.width = JsonHelper.getFloat("width", temp);
						}
						if (!temp.isNull("height") &&
								!"".equals(JsonHelper.getString("height", temp))) {
							item.height = JsonHelper.getFloat("height", temp);
						}
						if (!temp.isNull("gravity") &&
							!"".equals(JsonHelper.getString("gravity", temp))) {
							item.gravity = JsonHelper.getInt("gravity", temp);
						}
						this.manager.addStyle(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
