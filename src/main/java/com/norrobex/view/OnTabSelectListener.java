/*
 * Receives the position of a tab when it is chosen, from TabClickRunnable or TabSelectRunnable.
 */
package com.norrobex.view;

public interface OnTabSelectListener {
	public void onTabSelected(int position);
}
