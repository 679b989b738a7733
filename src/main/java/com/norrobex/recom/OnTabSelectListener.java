/*
 * Callback that receives the URL of the tab the user selected.
 */
package com.norrobex.recom;

public interface OnTabSelectListener {

	void onTabSelected(String url);
}
