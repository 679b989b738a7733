/*
 * Opens the dialog's link when the install button is tapped. ParamUtil.appendParam adds the "outx"
 * parameter, and ParamUtil.openUrl opens the result with the stored context.
 */
package com.norrobex.update;

import android.content.Context;
import android.view.View;

import com.norrobex.image.ParamUtil;

final class InstallClickListener implements View.OnClickListener {
	final UpdateTipDialog dialog;
	final String url;
	final Context context;

	InstallClickListener(UpdateTipDialog dialog, String url, Context context) {
		this.dialog = dialog;
		this.url = url;
		this.context = context;
	}

	public final void onClick(View v) {
		String reallink = ParamUtil.appendParam(url, "outx");
		ParamUtil.openUrl(context, reallink);
	}
}
