/*
 * Turns a bottom-of-list event into a footer tap: onRefresh passes the footer to its own onClick.
 * The activity reference is stored but not read here.
 */
package com.norrobex.appcenter;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.OnRefreshListener;

final class FooterListener implements OnRefreshListener {
	
	final ListViewBottom footer;
	final AppCenterActivity activity;
	
	FooterListener(AppCenterActivity appcenteractivity, ListViewBottom listviewbottom)
	{
		activity = appcenteractivity;
		footer = listviewbottom;
	}
	
	@Override
	public final void onRefresh()
	{
		footer.onClick(footer);
	}
}
