/*
 * Runs on the loader thread's looper and drains AsyncImageManager's task stack, newest request
 * first, on each message.
 */
package com.norrobex.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ImageLoadHandler extends Handler {

	final AsyncImageManager manager;

	public ImageLoadHandler(AsyncImageManager imageLoader, Looper looper) {
		super(looper);
		this.manager = imageLoader;
	}

	@Override
	public void handleMessage(Message msg) {
		// The unlocked emptiness check only decides whether to loop; the locked recheck covers a
		// cancelAll or other change between the two checks.
		while (!manager.taskStack.isEmpty()) {
			BitmapRequest request = null;
			synchronized(manager.stackLock)
			{
				if(!manager.taskStack.isEmpty())
				{
					request = (BitmapRequest)manager.taskStack.pop();
				}
			}
			if(request != null)
			{
				// Requests built by requestBitmap carry done=true and go to loadLocal; the others
				// go to load.
				if(request.done)
				{
					request.loadLocal();
				}
				else
				{
					request.load();
				}
			}
		}
		super.handleMessage(msg);
	}

}
