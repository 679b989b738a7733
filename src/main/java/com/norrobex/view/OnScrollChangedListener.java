/*
 * Callback receiving the new x and y scroll values and the previous x only.
 */
package com.norrobex.view;

public interface OnScrollChangedListener
{
	
	/**
	 * 回调函数
	 */
	public void onScrollChanged(int x, int y, int oldx);
	
}
