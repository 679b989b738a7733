/*
 * Receives notice when a page is ready and supplies text for an offset within a page.
 */
package com.galvirio.reader;

import com.galvirio.reader.core.model.Token;

public interface PageCallback {
    public void onPageReady(Token mark, boolean forward, boolean done, boolean quick);
    
    public String textAt(int offset, int pageIndex);
}
