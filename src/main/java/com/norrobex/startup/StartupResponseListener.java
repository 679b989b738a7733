/*
 * Handles the device-registration reply. On success it copies the returned account fields into
 * AppConfig, broadcasts the change with the previous number, saves the user and reports state 1 to
 * each registered StartupCallback. On no network or an error it reports state 2, and a null
 * response produces neither broadcast nor callback.
 */
package com.norrobex.startup;

import android.content.Context;
import android.content.Intent;

import com.norrobex.AppConfig;
import com.norrobex.prefs.UserPrefs;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.AccountLoginRequest;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;

import java.util.Iterator;

final class StartupResponseListener implements RequestCallback
{
	final Context context;

	StartupResponseListener(Context context)
	{
		this.context = context;
	}

	@Override
	public final void onNoNetwork(NetRequest request)
	{
		// 发送回调
		Iterator i = StartupRequest.listeners.iterator();
		while (i.hasNext()) {
			StartupCallback callback = (StartupCallback) i.next();
			// State 2 lets StartupManager clear its pending mark and retry on a later resume.
			callback.onStateChanged(2);
		}
	}

	@Override
	public final void onError(NetRequest request)
	{
		onNoNetwork(request);
	}

	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response)
	{
		AccountLoginRequest rsp = (AccountLoginRequest) response;

		if (rsp != null) {
			// 记录当前GG号
			String oldGgNum = AppConfig.getGgNum();

			// 记住新GG号
			String newGgNum = rsp.getUserName();
			// The previous number was read just before this, so the broadcast carries the old
			// value and not the new one.
			AppConfig.setGgNum(newGgNum);
			AppConfig.password = rsp.getPassword();
			// Stored as the string "1" or "0" rather than as a boolean.
			AppConfig.rememberPw = rsp.isRemember() ? "1" : "0";
			AppConfig.autoLogin = rsp.isAutoLogin();

			// 发送广播
			Intent intent = new Intent();
			intent.setAction("action_ggnum_chg");
			intent.putExtra("oldggnum", oldGgNum);
			context.sendBroadcast(intent);

			// 保存GG号到配置文件
			UserPrefs.getInstance().saveUser();

			// 发送回调
			Iterator i = StartupRequest.listeners.iterator();
			while (i.hasNext()) {
				StartupCallback callback = (StartupCallback) i.next();
				callback.onStateChanged(1);
			}
		}
	}

	@Override
	public final boolean isSilent()
	{
		return false;
	}

	@Override
	public final void onFinish(NetRequest request)
	{
	}
}
