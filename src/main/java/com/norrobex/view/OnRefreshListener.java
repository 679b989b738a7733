/*
 * Callback with no arguments, invoked when a refresh is requested.
 */
package com.norrobex.view;

public interface OnRefreshListener {
	public void onRefresh();
}
