/*
 * Queues image requests on a stack that a low-priority background HandlerThread drains through
 * ImageLoadHandler. Callers get a memory-cached bitmap at once or null, and the result arrives
 * later through the callback. taskStack is shared with the handler thread and every push, pop and
 * clear holds stackLock.
 */
package com.norrobex.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Stack;

public final class AsyncImageManager extends ImageManager {

	Stack taskStack = new Stack();

	byte[] stackLock = new byte[0];

	HandlerThread loaderThread = null;

	Handler loaderHandler = null;

	public AsyncImageManager() {
		super();
		loaderThread = new HandlerThread("AsyStackImageManager");
		loaderThread.setPriority(Thread.MIN_PRIORITY);
		loaderThread.start();
		loaderHandler = new ImageLoadHandler(this, loaderThread.getLooper());
	}

	@Override
	public final Bitmap requestBitmap(String path, String link, ImageCallback callback) {
		Bitmap bitmap = getCached(link);
		if (bitmap == null) {
			BitmapRequest request = new BitmapRequest(this, path, link, link,
					callback, true);
			request.done = true;
			synchronized (stackLock) {
				taskStack.push(request);
			}
			// One message per request, but the handler empties the whole stack per message, so
			// later messages may find nothing left.
			loaderHandler.sendEmptyMessage(1);
		}
		return bitmap;
	}

	@Override
	protected final Bitmap queueBitmap(String path, String resource, String uniqueKey,
			ImageCallback callback, boolean save, boolean front) {
		Bitmap bitmap = getCached(uniqueKey);
		// Nothing is queued when the bitmap is cached, resource is null or the key is empty.
		if (bitmap == null && resource != null && uniqueKey.length() > 0) {
			BitmapRequest request = new BitmapRequest(this, path, resource,
					uniqueKey, callback, save);
			synchronized (stackLock) {
				if (front) {
					// Index 0 is the bottom of the Stack, so front requests are popped after every
					// request already queued; pushed ones are popped first.
					taskStack.add(0, request);
				} else {
					taskStack.push(request);
				}
			}
			loaderHandler.sendEmptyMessage(1);
		}
		return bitmap;
	}

	@Override
	public final void cancelAll() {
		synchronized(stackLock)
		{
			taskStack.clear();
		}
	}

}
