/*
 * Callback notified with the position of a newly selected page.
 */
package com.norrobex.view;

public interface OnPageSelectedListener
{
	public void onPageSelected(int pos);
}
