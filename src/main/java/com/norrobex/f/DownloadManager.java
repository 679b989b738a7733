/*
 * Holds one process-wide registry of download tasks keyed by URL and runs them on a pool of two
 * threads, so at most two download at once and the rest wait in the queue. It listens to every
 * task it holds and drops a task only when it finishes. An idle task left after a failure or stop
 * therefore stays registered and can be rerun through startTask.
 */
package com.norrobex.f;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager implements DownloadListener {
	private static DownloadManager instance = null;

	private static byte[] lock = new byte[0];

	private ExecutorService executor = Executors.newFixedThreadPool(2);

	private HashMap tasks = new HashMap();

	private DownloadManager() {
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Synchronized because onCompleted calls it from a pool thread while other threads use the
	 * same map through the synchronized methods.
	 */
	private synchronized void removeTask(String key) {
		if (this.tasks.containsKey(key)) {
			this.tasks.remove(key);
		}
	}

	@Override
	public final void onCompleted(DownloadTask task) {
		if (task.getState() == 3) {
			removeTask(task.getName());
		}
	}

	@Override
	public final void onProgress(DownloadTask paramDownloadTask, int paramInt) {
	}

	@Override
	public final void onError(DownloadTask paramDownloadTask, int paramInt,
			Exception paramException) {
	}

	public final synchronized void startTask(String url) {
		if (this.tasks.containsKey(url)) {
			DownloadTask localDownloadTask = (DownloadTask) this.tasks.get(url);
			if (localDownloadTask.getState() == 1) {
				executor.execute(localDownloadTask);
			}
		}
	}

	/**
	 * A URL already present keeps its first task; the new task is ignored, gets no listener and is
	 * not started.
	 */
	public final synchronized void addTask(String url, DownloadTask task) {
		if (!this.tasks.containsKey(url)) {
			task.addListener(this);
			this.tasks.put(url, task);
			if (task.getState() == 1) {
				executor.execute(task);
			}
		}
	}

	public final synchronized boolean hasTask(String url) {
		return this.tasks.containsKey(url);
	}

	public final synchronized DownloadTask getTask(String url) {
		if (this.tasks.containsKey(url)) {
			return (DownloadTask) this.tasks.get(url);
		}
		return null;
	}
}
