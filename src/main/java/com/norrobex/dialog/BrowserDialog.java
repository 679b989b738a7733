/*
 * Shows a web address in a full-screen dialog with back, forward, reload, close and menu buttons
 * above a WebView. The constructor inflates the layout, routes every button to onClick, and
 * attaches a BrowserWebViewClient and a BrowserDownloadListener, each given this dialog. Nothing
 * loads until show(), which loads the current url and then displays the dialog. The web client
 * writes followed links back into url and toggles reloadButton and progressBar, which is why those
 * fields are package-visible.
 */
package com.norrobex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jb.azsingle.cbhhja.R;

public final class BrowserDialog extends Dialog implements View.OnClickListener {
	Context context;
	/**
	 * Address loaded by show(). BrowserWebViewClient overwrites it on each link it routes, so the
	 * menu receives the latest address.
	 */
	String url;

	private View backButton;
	private View forwardButton;
	ImageView reloadButton;
	private View moreButton;
	private ImageView closeButton;
	ProgressBar progressBar;
	private WebView webView;

	public BrowserDialog(Context context, String url) {
		super(context, R.style.dialog_tran);
		this.context = context;
		this.url = url;

		View view = LayoutInflater.from(this.getContext()).inflate(
				R.layout.ggplug_browser, null);

		closeButton = (ImageView) view.findViewById(R.id.browser_close);
		backButton = view.findViewById(R.id.browser_goback);
		forwardButton = view.findViewById(R.id.browser_forward);
		reloadButton = (ImageView) view.findViewById(R.id.browser_reflash);
		moreButton = view.findViewById(R.id.browser_more);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_bar);

		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

		webView = (WebView) view.findViewById(R.id.ggplug_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setDownloadListener(new BrowserDownloadListener(this));
		webView.setWebViewClient(new BrowserWebViewClient(this));
		this.getWindow().setGravity(Gravity.CENTER);
		this.setCanceledOnTouchOutside(true);
		// A window feature must be requested before setContentView, so this call has to stay ahead
		// of the next line.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(view);
		WindowManager.LayoutParams lp = this.getWindow()
				.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.browser_goback) {
			webView.goBack();
		} else if (v.getId() == R.id.browser_forward) {
			webView.goForward();
		} else if (v.getId() == R.id.browser_reflash) {
			webView.reload();
		} else if (v.getId() == R.id.browser_close) {
			super.dismiss();
		} else if (v.getId() == R.id.browser_more) {
			// Each tap builds a new menu and hands it the current url. The context must be an
			// Activity, because BrowserMenuDialog casts it to one.
			BrowserMenuDialog dialog = new BrowserMenuDialog(context);
			dialog.url = url;
			dialog.show();
		}
	}

	@Override
	public final void show() {
		webView.loadUrl(url);
		super.show();
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}

	@Override
	public final void cancel() {
		super.cancel();
	}

}
