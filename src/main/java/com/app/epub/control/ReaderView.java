/*
 * Callbacks the controller needs from its display: status and segment notices, chapter loading,
 * readiness, context and title.
 */
package com.app.epub.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvirio.reader.core.model.Chapter;

public interface ReaderView {
	public void onSegmentChanged(int sender);

	public void onPlay(int bookId, int chapterId, int offset, String content,
			float duration, int type);

	public long onPlayAsync(int bookId, int chapterId, int offset,
			String content, float duration, int type);

	public void onStop();

	public Bitmap getBitmap();

	/**
	 * Codes used by the controller: 0 and 1 from checkFile, 1 and 5 from validatePath.
	 */
	public void onStatus(int status);

	public Chapter loadChapterData(int bookId);

	public boolean isReady();

	public void close();

	public Context getContext();

	public String getTitle();

}
