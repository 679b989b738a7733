/*
 * Joins the PageCallback and ReaderView contracts and adds completion and page-availability
 * queries.
 */
package com.a.reader;

import com.galvirio.reader.PageCallback;
import com.app.epub.control.ReaderView;

/**
 * 页面读取接口
 * 
 */
public interface PageSource extends PageCallback, ReaderView {

    boolean isFinished();

    boolean hasPage(int current);
}
