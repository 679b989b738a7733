package com.norrobex.recharge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrobex.AppConfig;

public final class PayUrlBuilder {
	
	private static int getNetworkType(Context con) {
		int netType = 0;
		try {
			ConnectivityManager cm = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nwInfo = cm.getActiveNetworkInfo();
			String proxy = nwInfo.getExtraInfo();
			if (proxy == null) {
				netType = 0;
			} else {
				proxy = proxy.toLowerCase();
				if (proxy.equals("cmwap")) {
					netType = 1;
				} else if (proxy.equals("3gnet")) {
					netType = 0;
				} else if (proxy.equals("3gwap")) {
					netType = 0;
				} else {
					netType = 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			netType = 2;
		}
		return netType;
	}

	public static String buildPayUrl(String url, Context con) {
		if (url == null) {
			return null;
		}
		StringBuffer payUrl = new StringBuffer(url);
		int china = getNetworkType(con);
		if (china == 2 || china == 1) {
			china = 1;
		} else {
			china = 0;
		}
		if (-1 == url.indexOf('?')) {
			payUrl.append('?');
		} else {
			payUrl.append('&');
		}
		payUrl.append("p_softid").append('=').append("12").append('&')
				.append("p_orderid").append('=').append((String) null)
				.append('&').append("p_orderid_topup").append('=')
				.append((String) null).append('&').append("p_amt").append('=')
				.append(1).append('&').append("p_ordername").append('=')
				.append("norrobex").append('&').append("p_userid").append('=')
				.append(AppConfig.getUserId()).append('&')
				.append("p_easyrecharge").append('=');
		if (china == 1) {
			payUrl.append(1);
		} else {
			payUrl.append(0);
		}
		payUrl.append('&').append("p_url").append('=').append(url).append('&')
				.append("version").append('=').append(AppConfig.version)
				.append('&').append("versioncode").append('=')
				.append(AppConfig.versionCode).append('&').append("vps")
				.append('=').append(AppConfig.vps).append('&')
				.append("channel").append('=').append(AppConfig.channel)
				.append('&').append("prdtype").append('=')
				.append(AppConfig.getProductType())
				.append("&netOp=")
				.append(AppConfig.operatorType);
		if (AppConfig.alipayLogin) {
			if (AppConfig.alipayUserId != null) {
				payUrl.append("&alipay_UserId=");
				payUrl.append(AppConfig.alipayUserId);
			}
			if (AppConfig.alipayAuthCode != null) {
				payUrl.append("&alipay_authCode=");
				payUrl.append(AppConfig.alipayAuthCode);
			}
		}
		return payUrl.toString();
	}
}
