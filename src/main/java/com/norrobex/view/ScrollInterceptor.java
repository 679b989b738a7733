/*
 * Asks, given a touch position and a scroll delta, whether that scroll should be intercepted.
 */
package com.norrobex.view;

public interface ScrollInterceptor
{
	/**
	 * 是否拦截
	 * @return	是否拦截
	 */
	public boolean shouldInterceptScroll(float x, float y, int dx, int dy);
}
