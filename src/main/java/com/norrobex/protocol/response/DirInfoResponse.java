/*
 * Decodes one JSON payload into fixed fields, reading each through the inherited JsonHelper
 * accessors, and exposes several of them through getters. If parsing or any field read fails, the
 * constructor throws a JSONException with a fixed message. sneakyThrow lets it do so without
 * declaring the exception.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class DirInfoResponse
	extends JsonHelper
	implements ProtocolResponse {
	
	private int bundleId;
	private String title = "";
	private double price = 0;
	private int capacity = 0;
	private String href = "";
	private int original = 0;
	private int users = 0;
	private int status = 0;
	private String imgId;
	private String imgSrc = "";
	
	public DirInfoResponse(byte[] jsonBytes) {
		// new String(byte[]) decodes with the platform default charset, so non-ASCII text depends
		// on the runtime's default encoding.
		String temp = new String(jsonBytes);
		try {
			JSONObject json = new JSONObject(temp);
			this.bundleId = getInt("bundleid", json);
			this.title = getString("title", json);
			this.price = getDouble("price", json);
			this.capacity = getInt("capacity", json);
			this.href = getString("href", json);
			// Casting to int drops the fractional part toward zero, e.g. 12.9 becomes 12 and -3.7
			// becomes -3.
			this.original = (int) getDouble("original", json);
			this.users = getInt("users", json);
			this.status = getInt("status", json);
			this.imgId = getString("imgid",json);
			this.imgSrc = getString("imgsrc",json);
		}
		//抛出解析异常
		catch(Exception e) {
			// Catching Exception means runtime failures inside the helpers also come out as this
			// JSONException.
			throw sneakyThrow(new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!"));
		}
	}

	@Override
	public final int getProtocolId() {
		return 20023;
	}

	public final String getImgSrc(){
		return imgSrc;
	}

	public final String getTitle() {
		return title;
	}

	public final double getPrice() {
		return price;
	}

	public final String getHref() {
		return href;
	}

	public final int getOriginal() {
		return original;
	}

	public final int getUsers() {
		return users;
	}

	public final int getStatus() {
		return status;
	}

	//构造方法未声明受检异常，借助泛型直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler accepts throwing a
		// checked exception here. The method never returns; the caller's throw keyword only
		// satisfies flow analysis.
		throw (T) thrown;
	}
}
