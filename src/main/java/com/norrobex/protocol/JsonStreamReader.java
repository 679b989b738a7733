/*
 * Reads bytes up to a zero byte or the end of the stream, decodes them as UTF-8 and parses one
 * JSON object; returns null if reading or parsing fails.
 */
package com.norrobex.protocol;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 基于数据流的JSON读取器.
 * 
 */
public final class JsonStreamReader {

	public static JSONObject readJson(DataInputStream in) {
		JSONObject obj = null;
		StringBuffer strb = new StringBuffer();
		try {
			int ch;
			while ((ch = in.read()) > 0)
				strb.append((char) ch);
			String jsonStr = strb.toString();
			// Each byte was stored as a char from 0 to 255, so ISO-8859-1 gives back the exact
			// bytes.
			jsonStr = new String(jsonStr.getBytes("ISO-8859-1"), "UTF-8");
			obj = new JSONObject(jsonStr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return obj;
	}

}
