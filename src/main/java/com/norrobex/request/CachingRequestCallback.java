/*
 * Callback that receives each successful network body before parsing; returning false skips
 * parsing it.
 */
package com.norrobex.request;

public interface CachingRequestCallback extends RequestCallback
{
	public abstract boolean cacheData(String path, String fileName, byte[] data);
}
