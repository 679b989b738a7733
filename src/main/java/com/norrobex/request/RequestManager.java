/*
 * Process-wide holder of a cached thread pool and of the application context, which together run
 * NetRequest jobs.
 */
package com.norrobex.request;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestManager {
	private static RequestManager instance = null;
	private static byte[] lock = new byte[0];
	
	private ExecutorService executor = Executors.newCachedThreadPool();
	private Context context = null;

	private RequestManager() {
	}
	
	/**
	 * Lazily creates the single instance, checking again under the lock so two threads cannot both
	 * construct it.
	 */
	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null)
					instance = new RequestManager();
			}
		}
		
		return instance;
	}
	
	/**
	 * Must run before execute, which drops every command while no context is set.
	 */
	public final void init(Context context) {
		this.context = context.getApplicationContext();
	}
	
	public final void execute(Runnable command) {
		if (context != null)
			this.executor.execute(command);
	}
	
	public final Context getContext() {
		return this.context;
	}
	
	public final int getNetworkType() {
		return NetworkUtil.getNetworkType(this.context);
	}
}
