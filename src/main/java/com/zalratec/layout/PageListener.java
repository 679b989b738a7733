/*
 * Called by PageCache after addPage evicts a page; atLast is true when the tail went.
 */
package com.zalratec.layout;

public interface PageListener {
	public void onPageListChanged(boolean atLast);
}
