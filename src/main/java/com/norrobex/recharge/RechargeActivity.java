package com.norrobex.recharge;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;

public class RechargeActivity extends BaseActivity {

	WebView webView = null;

	RechargePageClient pageClient = null;

	@Override
	public final int getPageId() {
		return 0x0FB6;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.setBackgroundColor(0xFFF3F3F3);
		setContentView(webView);
		webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocusFromTouch();
		webView.addJavascriptInterface(new NorroBexContact(this), "ggbookcontact");
		webView.setOnTouchListener(new TouchFocusListener(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		pageClient = new RechargePageClient(this);
		webView.setWebViewClient(pageClient);
		String url = PayUrlBuilder.buildPayUrl(AppConfig.settings.getBaseUrl(),
				this);
		url = url.replace(":8021", "");
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			String url = webView.getUrl();
			if (-1 != url.indexOf("http://wappaygw.alipay.com")
					|| -1 != url.indexOf(AppConfig.settings.getBaseUrl())
					|| -1 != url.indexOf("validator.jsp")
					|| -1 != url.indexOf("cmcccard/req.jsp")
					// end page
					|| -1 != url.indexOf("norrobex_android_pay_end.jsp")
					|| -1 != url.indexOf("main.jsp")
					|| -1 != url
							.indexOf("http://221.179.9.18:8080/bpss/index.jsp")) {
				return super.onKeyDown(keyCode, event);
			}
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
