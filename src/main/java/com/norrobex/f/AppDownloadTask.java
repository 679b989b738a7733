/*
 * Wraps an app package download. It sets the target folder and an .apk file name derived from the
 * URL, then registers itself as its own listener. Each progress, error and completion event is
 * posted to the given Handler as a notifier Runnable, so that work runs on the handler's thread
 * and not on the download thread. A single UI callback is held weakly, and each notifier looks it
 * up only when it runs.
 */
package com.norrobex.f;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.norrobex.image.FileNameUtil;

import java.lang.ref.WeakReference;

public final class AppDownloadTask extends DownloadTask implements DownloadListener {
	Context context = null;
	private Handler handler = null;
	String title = null;
	private WeakReference listenerRef = null;

	public AppDownloadTask(Context paramContext, Handler paramHandler,
			String paramString1, String paramString2) {
		// The application context is the one the notifiers later use for toasts and for starting
		// the installer.
		this.context = paramContext.getApplicationContext();
		this.handler = paramHandler;
		this.savePath = (Environment.getExternalStorageDirectory() + "/NorroBex/app/");
		FileNameUtil.getInstance();
		this.fileName = (FileNameUtil.toFileName(paramString1) + ".apk");
		this.url = paramString1;
		this.name = paramString1;
		this.title = paramString2;
		addListener(this);
	}

	@Override
	public final void onCompleted(DownloadTask paramDownloadTask) {
		this.handler.post(new DoneNotifier(this, paramDownloadTask));
	}

	@Override
	public final void onProgress(DownloadTask paramDownloadTask, int paramInt) {
		this.handler.post(new ProgressNotifier(this, paramDownloadTask, paramInt));
	}

	@Override
	public final void onError(DownloadTask paramDownloadTask, int paramInt,
			Exception paramException) {
		this.handler.post(new FailNotifier(this, paramDownloadTask, paramInt, paramException));
	}

	/**
	 * The weak reference lets the callback's owner be collected. Passing null clears it; after
	 * that, events still show toasts but reach no callback.
	 */
	public final void setListener(DownloadCallback paramDownloadCallback) {
		if (paramDownloadCallback != null)
			this.listenerRef = new WeakReference(paramDownloadCallback);
		else
			this.listenerRef = null;
	}

	public final DownloadCallback getCallback() {
		if ((this.listenerRef == null) || (this.listenerRef.get() == null)) {
			return null;
		}
		return (DownloadCallback) this.listenerRef.get();
	}
}
