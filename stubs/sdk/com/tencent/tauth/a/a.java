package com.tencent.tauth.a;

/**
 * Stand-in for the QQ open id result (not a working SDK); a() is the open id.
 */
public class a {
	private final String openId;

	public a(String openId) {
		this.openId = openId;
	}

	public String a() {
		return openId;
	}
}
