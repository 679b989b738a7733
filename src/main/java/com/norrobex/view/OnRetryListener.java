/*
 * Callback with no arguments; RetryClickListener calls it when its view is clicked.
 */
package com.norrobex.view;

public interface OnRetryListener {
	public void onRetry();
}
