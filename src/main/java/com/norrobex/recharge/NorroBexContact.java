package com.norrobex.recharge;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.norrobex.ActivityDelegate;
import com.norrobex.AppConfig;
import com.norrobex.image.AndroidUtils;
import com.jb.azsingle.cbhhja.R;

public final class NorroBexContact extends PaymentBridge {

	final RechargeActivity activity;

	public NorroBexContact(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	@JavascriptInterface
	public final void call(String phone) {
		if (!activity.pageClient.isOwnPage()) {
			return;
		}
		boolean can = AndroidUtils.hasPermission(
				Manifest.permission.CALL_PHONE, activity);
		if (can) {
			try {
				Uri uri = Uri.parse("tel:" + phone);
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				activity.startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				// 出错的话就直接用dial跳转
				try {
					Toast.makeText(activity,
							activity.getResources().getString(R.string.exception),
							Toast.LENGTH_LONG).show();
					Uri uri = Uri.parse("tel:" + phone);
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					activity.startActivity(it);
				} catch (Exception k) {
					Toast.makeText(activity,
							activity.getString(R.string.exception),
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			String msg = "没有打电话权限，请手动拨打：" + phone;
			activity.showTipDialog(-2090, null, msg,
					activity.getString(R.string.tip_title),
					activity.getString(R.string.sure),
					activity.getString(R.string.cancel), "", "");
		}
	}

	@Override
	@JavascriptInterface
	public final void WxPay(String noncestr, String packageValue,
			String prepayId, String timestamp) {
		// 570425345 is the lowest WeChat API level that supports payment
		if (AppConfig.wxApi == null
				|| AppConfig.wxApi.a() < 570425345) {
			Toast.makeText(activity, "未安装微信或当前微信版本不支持支付！",
					Toast.LENGTH_LONG).show();
		} else {
			activity.runOnUiThread(new WxPayRunnable(this, prepayId, noncestr, timestamp,
					packageValue));
		}
		activity.hideDialog(ActivityDelegate.DIALOG_LOADING);
	}

	@Override
	@JavascriptInterface
	public final void closeOpringTip(String message) {
		activity.runOnUiThread(new ToastRunnable(this, message));
	}

	@Override
	@JavascriptInterface
	public final void showOpringTip() {
		activity.runOnUiThread(new ShowDialogRunnable(this));
	}

	@Override
	@JavascriptInterface
	public final void SmsRegex(String sessionId, String pattern, String verifyUrl) {
		activity.pageClient.setAutoFillParams(sessionId, pattern, verifyUrl);
	}

	@Override
	@JavascriptInterface
	public final void sms(final String phone, final String content,
			final String toast, final String verifyUrl) {
		activity.runOnUiThread(new SmsRunnable(this, phone, content, toast, verifyUrl));
	}

	@Override
	@JavascriptInterface
	public final void AliPay(String chargeValue, String orderId) {
		activity.runOnUiThread(new AliPayRunnable(this, chargeValue, orderId));
	}

	@Override
	@JavascriptInterface
	public final void WapPay(String chargeValue, String orderId,
			String callBack) {
	}
}
