/*
 * Resolves one ReadRequest into a page token off the calling thread. On success it copies the
 * request's position and history into the controller, stores the token in lastItem and refreshes
 * the view. Both paths stop the view and then either start a thread for the pending request or
 * clear starter, so at most one runs at a time.
 */
package com.app.epub.control;

import com.galvirio.reader.core.model.Token;

final class StartThread extends Thread {
	final ReaderController owner;
	public boolean stopped = false;
	ReadRequest request = null;

	public StartThread(ReaderController owner, ReadRequest request) {
		super("GStartThread");
		this.owner = owner;
		this.request = request;
	}

	/**
	 * Uses the same lock under which start() stores pending, so each pending request is consumed
	 * once.
	 */
	private void restartIfPending() {
		synchronized (ReaderController.lock) {
			if (owner.pending != null) {
				this.owner.starter = new StartThread(owner, owner.pending);
				this.owner.starter.start();
				this.owner.pending = null;
			} else {
				this.owner.starter = null;
			}
		}
	}

	@Override
	public final void run() {
		Token item = null;
		System.gc();
		item = ReaderController.resolve(request);
		if (item != null && !this.stopped) {
			owner.loaded = true;
			int id = owner.bookId;
			owner.bookId = request.bookId;
			// Chapter data is reloaded only when the resolved request switches to a different book
			// id.
			if (id != owner.bookId) {
				owner.loadChapter();
			}
			owner.text = request.text;
			owner.chapterId = request.chapterId;
			owner.progress = request.progress;
			owner.charIndex = request.charIndex;
			owner.segmentId = request.segmentId;
			owner.segmentCount = request.segmentCount;
			owner.history = request.history;
			ReaderController.lastItem = item;
			this.owner.refreshView();
			this.request = null;
			owner.stop();
			restartIfPending();
		} else {
			owner.stop();
			restartIfPending();
		}
	}
}
