/*
 * Builds and sends the device-registration request under a fixed function id. It also holds the
 * static callback list that StartupResponseListener notifies with the outcome.
 */
package com.norrobex.startup;

import android.content.Context;

import com.norrobex.AppConfig;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

import java.util.ArrayList;

/**
 * 启动时请求封装
 * 
 */
public final class StartupRequest
{
	public static int requestCode()
	{
		// StartupManager also uses this value as the request's key in its done and pending maps.
		return 4476;
	}

	/**
	 * 发送设备信息。
	 * 
	 * @param context
	 *            用于接收结果广播的上下文
	 */
	public static void sendDeviceInfo(Context context)
	{
		// 仅在尚无GG号或支付宝登录时请求
		String myGgNum = AppConfig.getGgNum();
		if ((myGgNum == null) || (myGgNum.length() == 0) || AppConfig.alipayLogin) {
			// 构造请求
			NetRequest request = new NetRequest(requestCode());
			request.putParam("mac", AppConfig.mac);
			request.putParam("imei", AppConfig.imei);
			
			// The extra login fields are added only when the login flag is set; mac and imei are
			// sent with every registration.
			if(AppConfig.alipayLogin)
			{
				request.putParam("alipay_UserId", AppConfig.alipayUserId);
				request.putParam("alipay_authCode", AppConfig.alipayAuthCode);
				request.putParam("alipay_appId", AppConfig.alipayAppId);
				request.putParam("alipay_version", AppConfig.alipayVersion);
				request.putParam("alipay_ClientVersion", AppConfig.alipayClientVersion);
				request.putParam("alipay_source", AppConfig.alipaySource);
			}

			// Each request gets a fresh listener bound to the caller's context, which it uses for
			// the result broadcast.
			request.setCallback(new StartupResponseListener(context), true);

			// 执行请求
			RequestManager.getInstance().execute(request);
		}
	}
	
	/**
	 * 添加回调。
	 * 
	 * @param callback
	 */
	public static void addListener(StartupCallback callback)
	{
		// Duplicates are skipped, and nothing removes a listener, so registrations last for the
		// whole process.
		if (listeners.contains(callback) == false) {
			listeners.add(callback);
		}
	}

	static ArrayList listeners = new ArrayList();
}
