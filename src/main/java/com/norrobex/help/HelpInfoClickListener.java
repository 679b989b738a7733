/*
 * Listener for HelpInfoView's quick-start button; it keeps the view, and its onClick body is
 * empty.
 */
package com.norrobex.help;

import android.view.View;

final class HelpInfoClickListener implements View.OnClickListener
{
	final HelpInfoView view;
	
	HelpInfoClickListener(HelpInfoView view)
	{
		this.view = view;
	}
	
	public void onClick(View v)
	{
	}
}
