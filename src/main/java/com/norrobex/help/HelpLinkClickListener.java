/*
 * Reads the link from HelpInfoView's text at click time and starts an ACTION_VIEW intent for it
 * through the view's context.
 */
package com.norrobex.help;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click handler of HelpInfoView's link row: opens the link its text shows in a browser.
 */
final class HelpLinkClickListener implements View.OnClickListener
{
	final HelpInfoView view;
	
	HelpLinkClickListener(HelpInfoView view)
	{
		this.view = view;
	}
	
	public void onClick(View v)
	{
		// Trimmed so that spaces around the shown link do not end up in the parsed URI.
		String link = view.linkIdText.getText().toString().trim();
		// No app able to open the link, or no link at all, leaves the page as it is.
		try {
			view.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (Exception e) {
		}
	}
}
