/*
 * Holds one page request's book, path, chapter and position, with -1 or -2 marking unset.
 */
package com.app.epub.control;

public class ReadRequest {
	public int bookId = -2;
	String text;
	int chapterId;
	float progress = -1;
	int charIndex = -1;
	int segmentId = -1;
	int segmentCount = -1;

	ReadHistory history = null;

	public final void attach(ReaderController controller) {
		history = new ReadHistory(controller);
	}
}
