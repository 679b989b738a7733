/*
 * Receives each reading URL built by the directory's header and row clicks.
 */
package com.norrobex.bookdir;

public interface ReadUrlCallback {

	public abstract void onReadUrl(String readUrl);
}
