package com.tencent.tauth.a;

/**
 * Stand-in for the QQ user info result (not a working SDK); a() is the nickname.
 */
public class b {
	private final String nickname;

	public b(String nickname) {
		this.nickname = nickname;
	}

	public String a() {
		return nickname;
	}
}
