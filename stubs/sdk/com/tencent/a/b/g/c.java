package com.tencent.a.b.g;

import android.content.Context;

/**
 * Stand-in for the WeChat API factory (not a working SDK): hands out an API handle that finds
 * no app installed.
 */
public final class c {

	private c() {
	}

	public static a a(Context context, String appId) {
		return new a() {
			public boolean a(String id) {
				return false;
			}

			public boolean a(Object request) {
				return false;
			}

			public int a() {
				return 0;
			}
		};
	}
}
