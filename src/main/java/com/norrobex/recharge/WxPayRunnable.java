package com.norrobex.recharge;

import com.norrobex.AppConfig;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class WxPayRunnable implements Runnable {

	final NorroBexContact contact;

	final String nonceStr;

	final String prepayId;

	final String packageValue;

	final String timestamp;

	WxPayRunnable(NorroBexContact contact, 
			String prepayId, String noncestr, String timestamp, String packageValue) {
		this.contact = contact;
		this.prepayId = prepayId;
		this.nonceStr = noncestr;
		this.timestamp = timestamp;
		this.packageValue = packageValue;
	}

	@Override
	public final void run() {
		com.tencent.a.b.f.a req = new com.tencent.a.b.f.a();
		req.c = AppConfig.settings.getAppId();
		req.d = AppConfig.settings.getPartnerId();
		req.e = prepayId;
		req.f = nonceStr;
		req.g = timestamp;
		req.h = packageValue;

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.c));
		signParams.add(new BasicNameValuePair("appkey", AppConfig.settings.getAppKey()));
		signParams.add(new BasicNameValuePair("noncestr", req.f));
		signParams.add(new BasicNameValuePair("package", req.h));
		signParams.add(new BasicNameValuePair("partnerid", req.d));
		signParams.add(new BasicNameValuePair("prepayid", req.e));
		signParams.add(new BasicNameValuePair("timestamp", req.g));

		req.i = com.app.util.ParamSigner.sign(signParams);
		AppConfig.wxApi.a(req);
	}
}
