/*
 * Callback for an index change, given the new point and the max value.
 */
package com.norrobex.view;

public interface OnIndexChangedListener
{
	public void onIndexChanged(int point, int max);
}
