/*
 * Bottom-anchored menu offering two actions for url: open it in another app through an ACTION_VIEW
 * intent, or copy it to the clipboard. The caller must set url before any tap. The constructor
 * casts its context to Activity, so only an Activity context works.
 */
package com.norrobex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

public final class BrowserMenuDialog extends Dialog implements
		View.OnClickListener {

	public String url;
	private Activity activity;

	/**
	 * The window spans the full width and is only as tall as its content, and it sits at the
	 * bottom of the screen.
	 */
	public BrowserMenuDialog(Context context) {
		super(context, R.style.dialog_tran);
		activity = (Activity) context;
		View view = LayoutInflater.from(this.getContext()).inflate(
				R.layout.ggplug_browser_dialog, null);
		view.findViewById(R.id.browser_sysopen).setOnClickListener(this);
		view.findViewById(R.id.browser_copyurl).setOnClickListener(this);

		this.getWindow().setGravity(Gravity.BOTTOM);
		this.setCanceledOnTouchOutside(true);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(view);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.browser_sysopen) {
			// The menu stays open on this branch whether or not an app was found to handle the
			// address.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(new Intent(Intent.ACTION_VIEW, uri));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app can open this address; keep the menu up.
			}
		} else if (v.getId() == R.id.browser_copyurl) {
			ClipboardManager clipboard = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Puts the address on the clipboard as plain text, shows a short toast and then closes
			// the menu through cancel().
			clipboard.setText(url);
			Toast.makeText(activity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
			this.cancel();
		}
	}

	@Override
	public final void show() {
		super.show();
	}

}
