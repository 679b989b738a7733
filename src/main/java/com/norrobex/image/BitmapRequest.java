/*
 * Fetches one Bitmap for an AsyncImageManager and posts it to the manager's handler. load tries
 * the memory cache, then disk, then the network, and saves downloads to disk. loadLocal builds a
 * cover from a local book file instead. Both skip delivery once the callback is cancelled.
 */
package com.norrobex.image;

import android.graphics.Bitmap;

import com.galvirio.reader.Book;

/**
 * 一条bitmap抓取请求。
 */
public final class BitmapRequest {

	final AsyncImageManager manager;

	/**
	 * Gates only the manager.cache put in load; downloads are saved to disk whether or not it is
	 * set.
	 */
	boolean saveToDisk;

	String key;

	boolean done;

	ImageCallback callback;

	String directory;

	String url;

	public BitmapRequest(AsyncImageManager manager, String directory,
			String url, String key, ImageCallback callback, boolean saveToDisk) {
		this.manager = manager;
		done = false;
		this.key = key;
		this.directory = directory;
		this.url = url;
		this.callback = callback;
		this.saveToDisk = saveToDisk;
	}

	public final void load() {
		Bitmap result = manager.getCached(key);
		// Each fallback runs only while the callback is null or uncancelled; with a null callback
		// the bitmap is still fetched but never delivered.
		if (result == null && (callback == null || !callback.isCancelled())) {
			result = manager.loadBitmap(directory, key);
			if (result == null && url != null
					&& (callback == null || !callback.isCancelled())) {
				result = manager.downloadBitmap(url, key);
				if (result != null)
					manager.saveBitmap(directory, key, result);
			}
		}
		if (callback == null || callback.isCancelled())
			return;
		if (saveToDisk && result != null)
			manager.cache.put(key, result);
		// A null result is still posted, so the callback also hears of a failed load.
		BitmapDeliveryTask deliveryTask = new BitmapDeliveryTask(manager, result, callback, key);
		manager.handler.post(deliveryTask);
	}

	public final void loadLocal() {
		String source = url;
		int format = Book.detectFormat(source);
		if (format == 2)
			return;
		Bitmap result = manager.loadBitmap(directory, url);
		if (result == null) {
			Book book = Book.create(0, format, source);
			if (book == null)
				return;
			result = book.getCover();
			// Without a cover the book is released and prepared, and nothing is delivered.
			if (result == null) {
				book.release();
				book.prepare();
				return;
			}
			manager.saveBitmap(directory, url, result);
		}
		if (callback == null || callback.isCancelled())
			return;
		if (result != null)
			manager.cache.put(url, result);
		BitmapDeliveryTask deliveryTask = new BitmapDeliveryTask(
				manager, result, callback, key);
		manager.handler.post(deliveryTask);
	}
}
