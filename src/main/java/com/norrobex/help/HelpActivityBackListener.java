/*
 * Back-button handler for HelpActivity that hides the soft keyboard for that activity and then
 * finishes it, so no keyboard stays open after closing.
 */
package com.norrobex.help;

import android.view.View;

import com.norrobex.image.AndroidUtils;

final class HelpActivityBackListener implements View.OnClickListener
{
	final HelpActivity activity;
	
	HelpActivityBackListener(HelpActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(View v)
	{
		AndroidUtils.hideKeyboard(this.activity);
		this.activity.finish();
	}
}
