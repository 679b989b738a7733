/*
 * Holds a book id, a chapter index, a raw list and start and end indices; all fields are public
 * and mutable.
 */
package com.galvirio.reader.core.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public final class ChapterTokens implements Serializable {

    public List ranges;

    public int bookId;

    public int chapterIndex;

    public int startIndex;

    public int endIndex;

    public ChapterTokens() {
        // The list starts empty and is not null.
        ranges = new LinkedList();
        // Both indices start at -1, while bookId and chapterIndex start at 0.
        startIndex = -1;
        endIndex = -1;
    }
}
