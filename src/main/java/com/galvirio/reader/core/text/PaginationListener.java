/*
 * Callbacks from the paginator: progress after a cancel, each title found, and completion.
 */
package com.galvirio.reader.core.text;

public interface PaginationListener {

    void onProgress(int chapterId, long progress);

    void onPageReady(String title, long startOffset, int chapterIndex);

    void onFinished(int chapterId);
}
