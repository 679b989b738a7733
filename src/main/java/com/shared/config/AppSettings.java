/*
 * Answers each URL getter by reading a PassportUrls static field at call time, so a later change
 * to PassportUrls shows in the next call; nothing is cached here.
 */
package com.shared.config;

import com.norrobex.PassportUrls;

/**
 * The account, SMS and pay URLs and the WeChat pay ids that the screens read through
 * AppConfig.settings (also AppConfig.urls, serverUrls, urlConfig). The URLs come from
 * PassportUrls, which AppConfig points at the server.url setting. profileValue is the profile
 * value that the start-up configuration sends.
 */
public final class AppSettings {

	/**
	 * Static, so one value is shared by every AppSettings instance.
	 */
	public static String profileValue = "";

	public String getBaseUrl() {
		return PassportUrls.payIndexUrl;
	}

	public String getPayUrl() {
		return PassportUrls.rechargeUrl;
	}

	public String getAppId() {
		return "";
	}

	public String getPartnerId() {
		return "";
	}

	public String getAppKey() {
		return "";
	}

	public String getSmsUrl() {
		return PassportUrls.smsDownUrl;
	}

	/**
	 * Returns the same field as getSmsUrl.
	 */
	public String getSmsSendUrl() {
		return PassportUrls.smsDownUrl;
	}

	public String getSmsCheckUrl() {
		return PassportUrls.smsCheckUrl;
	}

	public String getChangePasswordUrl() {
		return PassportUrls.passChangeUrl;
	}
}
