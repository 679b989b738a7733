package com.tencent.a.b.g;

/**
 * Stand-in for the WeChat open API handle (not a working SDK): the app is never installed
 * here, so registering fails, nothing is sent and the supported API level is 0.
 */
public interface a {

	/** Registers the app id; false here. */
	boolean a(String appId);

	/** Sends a request to the app; false here. */
	boolean a(Object request);

	/** The API level of the installed app; 0 when it is not installed. */
	int a();
}
