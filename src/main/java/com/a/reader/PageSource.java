package com.a.reader;

import com.galvirio.reader.PageCallback;
import com.ebook.core.control.ReaderViewCallback;

/**
 * 页面读取接口
 * 
 */
public interface PageSource extends PageCallback, ReaderViewCallback {

    boolean isFinished();

    /**
     * Queried by index. An implementation decides what counts as an available page.
     */
    boolean hasPage(int current);
}
