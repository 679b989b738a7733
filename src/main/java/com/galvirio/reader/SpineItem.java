/*
 * compareTo orders items by playOrder, so sorting a list of items gives reading order, and items
 * still at -1 sort first.
 */
package com.galvirio.reader;

import java.io.Serializable;

/**
 * One reading-order entry of an EPUB: a spine itemref, or a table-of-contents navPoint that later
 * replaces the spine entry with the same href. Cached with the book record.
 */
public final class SpineItem implements Serializable, Comparable {
    public String href;
    public String title = "";
    public int playOrder = -1;
    public String navId;
    public boolean fromNavMap = false;
    /**
     * Tokens and text length of the loaded chapter; -1 and 0 until it is loaded.
     */
    public int tokenCount = -1;
    public int textLength = 0;
    /**
     * Uncompressed size of the chapter's zip entry.
     */
    public int byteSize = 0;

    @Override
    public int compareTo(Object other) {
        // Integer.compare avoids the overflow that subtracting could cause. The cast throws
        // ClassCastException for anything that is not a SpineItem.
        return Integer.compare(playOrder, ((SpineItem) other).playOrder);
    }
}
