/*
 * Maps the active network to a small code by checking, in order, for a null context, a connected
 * network, Wi-Fi, and then the mobile access point name.
 */
package com.norrobex.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on: -1 none, 0 mobile, 1 mobile through the cmwap proxy,
 * 2 wifi.
 */
public final class NetworkUtil {

	private NetworkUtil() {
	}

	public static int getNetworkType(Context context) {
		if (context == null) {
			return -1;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		String extra = info.getExtraInfo();
		// The extra info is compared in lower case, so "CMWAP" gives 1, while any other or missing
		// name gives 0.
		return extra != null && extra.toLowerCase().equals("cmwap") ? 1 : 0;
	}
}
