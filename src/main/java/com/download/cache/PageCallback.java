/*
 * Receives a page's chapter ids and types, or an error code.
 */
package com.download.cache;

import java.util.List;

public interface PageCallback {
	void onPageReady(int errorType, String bookId, int total, int start, int count, List chapterIds, List chapterTypes, String updateTime);
}
