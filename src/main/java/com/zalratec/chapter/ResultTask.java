/*
 * Applies a loaded chapter token. When no view exists and pageStatus is 1, it attaches one first.
 * With a loader present, it caches the token's chapter for the book, opens it with a flag telling
 * whether pageStatus was 1, resets pageStatus to 0, then asks the activity to show loading and
 * refresh.
 */
package com.zalratec.chapter;

import com.download.cache.DirDownloadManager;
import com.galvirio.reader.core.model.Token;

final class ResultTask implements Runnable {
	final ChapterLoader owner;
	final Token result;
	
	ResultTask(ChapterLoader owner, Token result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public final void run() {
		boolean dirty = (owner.pageView == null);
		if (dirty && 1 == owner.pageStatus) {
			owner.attachPageView();
		}
		
		if (owner.bookLoader != null) {			
			DirDownloadManager.getInstance().cachePage(owner.bookIdText, result.getChapterIndex());
			owner.bookLoader.openChapter(owner.bookIdText, result, 1 == owner.pageStatus);
			owner.pageStatus = 0;
			if (owner.readActivity != null) {
				owner.readActivity.showLoadingAndRefresh();
			}
		}
	}
}
