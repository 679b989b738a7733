/*
 * Handles one chapter's stream. The owner parses its header for the page index, and element 0 of
 * the result holds the chapter body bytes. With a body, it runs the owner's buy-all handling for
 * the chapter name and reads the protocol from those bytes. Without one, it deletes the cached
 * page for the id and index and shows the chapter by name.
 */
package com.zalratec.chapter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import com.app.reader.PageCache;

final class StreamLoadTask implements Runnable {
	final ChapterLoader owner;
	final DataInputStream stream;
	final int pageIndex;
	final String chapterName;
	final int pageId;
	
	StreamLoadTask(ChapterLoader owner, DataInputStream stream, int pageIndex,
			String chapterName, int pageId) {
		this.owner = owner;
		this.stream = stream;
		this.pageIndex = pageIndex;
		this.chapterName = chapterName;
		this.pageId = pageId;
	}
	
	@Override
	public final void run() {
		Object[] parsed = owner.parseChapterHeader(stream, pageIndex);
		byte[] chapterData = (byte[])parsed[0];

		if (chapterData != null) {
			owner.handleBuyAll(chapterName);
			DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(chapterData));
			
			// read protocol
			owner.readProtocol(dataStream, pageIndex);
		} else {
			PageCache.deletePage(owner.activity, pageId, pageIndex);
			owner.showChapter(chapterName);
		}
	}
}
