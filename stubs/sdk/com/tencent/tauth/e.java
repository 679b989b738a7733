package com.tencent.tauth;

import com.tencent.tauth.b.d;

/**
 * Stand-in for the QQ open API calls (not a working SDK): with no sign-in service, every call
 * answers its listener with the not-signed-in error.
 */
public final class e {

	static final String NOT_SIGNED_IN = "QQ登录不可用，未登录";

	private e() {
	}

	/** Asks for the open id of a token. */
	public static void a(String accessToken, d listener) {
		listener.a(NOT_SIGNED_IN);
	}

	/** Asks for the user info of a signed-in user. */
	public static void a(String accessToken, String appId, String openId, d listener) {
		listener.a(NOT_SIGNED_IN);
	}
}
