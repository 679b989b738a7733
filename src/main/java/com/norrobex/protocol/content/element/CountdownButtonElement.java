/*
 * Parses a button that shows a countdown, reusing the parent button's parsing and then adding
 * bold, colour and two time strings. The gap between the two times becomes remainingTime in
 * milliseconds. When both times are present and parse, the label is set to a fixed all-nines
 * string. When either is missing or unparseable, remainingTime is 0 and the label is all zeros.
 */
package com.norrobex.protocol.content.element;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.norrobex.protocol.response.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 倒计时按钮
 *
 */
public final class CountdownButtonElement extends ButtonElement {
	/* === >> 解析字段<< === */
	private String serverTime;// "{servertime}", 服务器当前时间, 格式:yyyy-MM-dd HH:mm:ss
	private String countdownTime;// "{countdowntime}", 结束时间
	/* === >> 预处理字段<< === */
	public long remainingTime = 0;// 剩余时间, 时间单位,毫秒
	/**
	 * 解析指定的JSON对象
	 *
	 */
	public CountdownButtonElement(JSONObject jsonObject) throws JSONException {
		// Runs ButtonElement parsing first, so the bold and colour read below overwrite the
		// parent's defaults.
		super(jsonObject);
		if(jsonObject != null) {
			try {
				bold = JsonHelper.getInt("isbold", jsonObject);// 是否加粗
				color = JsonHelper.getInt("color", jsonObject);
				serverTime = JsonHelper.getString("servertime", jsonObject);
				countdownTime = JsonHelper.getString("countdowntime", jsonObject);
				if(serverTime != null && serverTime.length() > 0 && countdownTime != null && countdownTime.length() > 0) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date date = format.parse(serverTime);
						Date date2 = format.parse(countdownTime);
						// Worked example: a countdown time 90 seconds after the server time gives
						// 90000. If the countdown time is earlier, the result is negative.
						remainingTime = date2.getTime() - date.getTime();
						text = "99天99时99分99秒";
					}
					catch(ParseException e) {
						// A bad date string does not fail the whole parse; only this element's
						// timer is zeroed.
						e.printStackTrace();
						remainingTime = 0;
						text = "00天00时00分00秒";
					}
				}
				else {
					text = "00天00时00分00秒";
				}
			}
			catch(Exception e) {
				// Any failure, including one from the date handling above, is rethrown as a
				// JSONException without its cause.
				throw new JSONException("!!!!!BCButton解释异常!!!!!");
			}
		}
	}
	@Override
	public final int getType() { return 10007; }
}
