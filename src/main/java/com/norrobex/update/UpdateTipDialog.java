/*
 * Bottom-anchored dialog that shows HTML text and an install button, and closes itself after a
 * timeout. The timeout task, the close button and any cancel each post message 1 to one
 * UpdateHandler, which carries out the close only once.
 */
package com.norrobex.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jb.azsingle.cbhhja.R;

import java.util.Timer;

public final class UpdateTipDialog extends Dialog {
	Timer timer = null;
	/**
	 * A Handler built without a looper binds to the thread that constructs the dialog, so the
	 * close triggered from the Timer's background thread runs there.
	 */
	Handler handler = new UpdateHandler(this);

	public UpdateTipDialog(Context context, final String url, final String message) {
		super(context, R.style.dialog_not_dim);
		getWindow().setGravity(Gravity.BOTTOM);
		View view = LayoutInflater.from(context).inflate(R.layout.version_tip_sgl, null);
		Button closeBtn = (Button) view.findViewById(R.id.up_version_close);
		TextView version = (TextView) view.findViewById(R.id.upversion_str);
		Button install = (Button) view.findViewById(R.id.upversion_button);
		version.setText(Html.fromHtml(message));
		closeBtn.setOnClickListener(new CloseClickListener(this));
		install.setOnClickListener(new InstallClickListener(this, url, context));
		// 10秒后自动关闭
		timer = new Timer();
		timer.schedule(new AutoDismissTask(this), 10000L);
		// Cancelling inside the handler fires this listener again. By then timer is null, so the
		// second message does nothing.
		this.setOnCancelListener(new CancelListener(this));
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setGravity(Gravity.BOTTOM);

	}

}
