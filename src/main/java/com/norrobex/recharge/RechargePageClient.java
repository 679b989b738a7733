package com.norrobex.recharge;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ParamUtil;
import com.norrobex.request.HttpRequestTask;
import com.norrobex.request.RequestListener;
import com.jb.azsingle.cbhhja.R;
import com.jiubang.autofill.AutoFillController;
import com.jiubang.autofill.SmsAutoFiller;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

public final class RechargePageClient extends WebViewClient implements
		RequestListener, AutoFillController {

	FragmentHost host = null;

	Activity activity = null;

	private String pageUrl = "";

	/** The page the view is loading or showing, set as each page starts. */
	private volatile String currentUrl = "";

	private String autoFillMarker = "autofill=true";

	private String sessionToken = "";
	private String sessionId = "";
	private String pattern = "";

	private WebView webView;

	private SmsAutoFiller autoFiller;

	Handler handler = new ResultHandler(this);

	public RechargePageClient(FragmentHost host) {
		super();
		this.host = host;
		this.activity = host.getActivity();
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final boolean isAutoFillPage() {
		return pageUrl.indexOf(autoFillMarker) > 0;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView = view;
		pageUrl = url;
		if (pageUrl.indexOf(autoFillMarker) > 0) {
			autoFiller = SmsAutoFiller.getInstance();
			autoFiller.start(activity, sessionId, sessionToken, this);
		} else if (autoFiller != null) {
			autoFiller.stop(activity);
		}
	}

	@Override
	public final void autoFill2(String message) {
		String phone = null;
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(message);
		if (m.find()) {
			phone = m.group();
		}
		if (webView != null && webView.getUrl().indexOf(autoFillMarker) > 0) {
			if (phone != null && phone.length() > 0) {
				webView.loadUrl("javascript:autoFill(" + phone + ")");
				if (autoFiller != null) {
					autoFiller.stop(activity);
				}
			}
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		webView = view;
		currentUrl = url;
	}

	/**
	 * Whether the current page comes from the app's own pay servers. The bridge sends SMS and
	 * places calls only for those pages, as any other page may load in this view.
	 */
	final boolean isOwnPage() {
		String host = Uri.parse(String.valueOf(currentUrl)).getHost();
		return host != null
				&& (host.equals(Uri.parse(String.valueOf(AppConfig.settings.getBaseUrl())).getHost())
				|| host.equals(Uri.parse(String.valueOf(AppConfig.settings.getPayUrl())).getHost()));
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		webView = view;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://norrobex/back?mainPage")) {
			activity.finish();
		} else if (url.startsWith("http://norrobex/alipay?")) {
			String chargeValue = ParamUtil.getParam(url, "chargeValue");
			String orderId = ParamUtil.getParam(url, "orderid");
			submitOrder(chargeValue, orderId);
		} else if (-1 != url.indexOf("alipay/alipay.jsp")) {
			PackageManager apkManager = activity.getPackageManager();
			List<PackageInfo> packages = apkManager.getInstalledPackages(0);
			boolean hasAlipay = false;
			if (com.a.a.c.a(packages)) {
				hasAlipay = true;
			} else {
				for (int i = 0; i < packages.size(); i++) {
					PackageInfo packageinfo = packages.get(i);
					if (packageinfo.packageName
							.equalsIgnoreCase("com.alipay.android.app")) {
						hasAlipay = true;
						break;
					}
				}
			}
			if (hasAlipay) {
				StringBuffer sb = new StringBuffer(url);
				if (-1 == url.indexOf('?')) {
					sb.append('?');
				} else {
					sb.append('&');
				}
				url = sb.append("hasAlipay=1").toString();
				view.loadUrl(url);
			} else {
				return false;
			}
		} else {
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public final void onResponse(HttpRequestTask task, HttpResponse response) {
		String url = task.getUrl();
		if (!url.startsWith(AppConfig.settings.getPayUrl())
				|| response.getStatusLine().getStatusCode() != 200) {
			return;
		}
		response.getEntity().getContentLength();
		String result = null;
		try {
			DataInputStream in = new DataInputStream(response.getEntity()
					.getContent());
			StringBuffer sb = new StringBuffer();
			for (int c = in.read(); c > 0; c = in.read()) {
				if (c == 13) {
					break;
				}
				sb.append((char) c);
			}
			result = sb.toString();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new RemoteCallRunnable(this, result));
	}

	@Override
	public final void onNoNetwork(HttpRequestTask task) {
	}

	@Override
	public final void onFailure(HttpRequestTask task) {
	}

	public final void submitOrder(String chargeValue, String orderid) {
		orderAmount = chargeValue;
		if (orderid == null || orderid.length() == 0) {
			return;
		}
		String payUrl = AppConfig.settings.getPayUrl();
		String url;
		if (payUrl == null) {
			url = null;
		} else {
			StringBuffer sb = new StringBuffer(payUrl);
			if (-1 == payUrl.indexOf('?')) {
				sb.append('?');
			} else {
				sb.append('&');
			}
			url = sb.append("p_softid").append('=').append("12").append('&')
					.append("p_orderid").append('=').append(orderid)
					.append('&').append("p_amt").append('=').append(1)
					.append('&').append("p_ordername").append('=')
					.append("norrobex").append('&').append("p_userid")
					.append('=').append(AppConfig.getUserId()).append('&')
					.append("orderAmount").append('=').append(orderAmount)
					.append('&').append("version").append('=')
					.append(AppConfig.version).append('&').append("p_url")
					.append('=').append(payUrl).append('&').append("vps")
					.append('=').append(AppConfig.vps).append('&')
					.append("channel").append('=').append(AppConfig.channel)
					.append('&').append("versioncode").append('=')
					.append(AppConfig.versionCode).append('&')
					.append("alipay_uid").append('=')
					.append(AppConfig.alipayUserId).toString();
		}
		HttpRequestTask task = new HttpRequestTask(url);
		task.setListener(this);
		task.execute();
	}

	private String orderAmount;

	public final void setAutoFillParams(String sessionId, String pattern,
			String verifyUrl) {
		this.sessionId = sessionId;
		this.pattern = pattern;
		this.sessionToken = verifyUrl;
	}

	public final void sendSms(String phone, String content, String toastMsg,
			String verifyUrl) {
		if (!isOwnPage()) {
			return;
		}
		if (phone == null
				|| (phone != null && phone.length() == 0)
				|| content == null
				|| (content != null && content.length() == 0)) {
			String msg = "出错啦(⊙_⊙?)~\t\t\t\t\t\t\t\t\t\t  "
					+ "\t请重新充值或选择其他方式！";
			host.showTipDialog(-2082, null, msg,
					activity.getString(R.string.tip_title),
					activity.getString(R.string.sure),
					activity.getString(R.string.cancel), "", "");
		}
		boolean can = AndroidUtils.hasPermission(
				Manifest.permission.SEND_SMS, activity);
		if (!can) {
			showSmsPermissionTip(phone, content);
		} else {
			Intent sendIntent = new Intent("com.norrobex.sms_send");
			Intent deliveryIntent = new Intent("com.norrobex.sms_delivered");
			sendIntent.putExtra("sms_addr", phone);
			sendIntent.putExtra("sms_msg", content);
			deliveryIntent.putExtra("sms_addr", phone);
			deliveryIntent.putExtra("sms_msg", content);
			PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0,
					sendIntent, 0);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(activity, 0,
					deliveryIntent, 0);
			try {
				SmsManager sms = SmsManager.getDefault();
				sms.sendTextMessage(phone, null, content, sentPI, deliveredPI);
				if (toastMsg != null && toastMsg.length() > 0) {
					String tip = URLDecoder.decode(toastMsg, "utf-8");
					Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
				}
				if (verifyUrl != null && verifyUrl.length() > 0) {
					// 成功提交回调地址
					new HttpRequestTask(verifyUrl).execute();
				}
				handler.post(new FinishRunnable(this));
			} catch (Exception e) {
				e.printStackTrace();
				showSmsPermissionTip(phone, content);
			}
		}
	}
	
	private void showSmsPermissionTip(String phone, String content) {
		String msg2 = "无发送短信权限，请手动发送" + content + "至" + phone
				+ "以进行充值。";
		host.showTipDialog(-2082, null, msg2,
				activity.getString(R.string.tip_title),
				activity.getString(R.string.sure),
				activity.getString(R.string.cancel), "", "");
	}
}
