/*
 * Describes one token: a type code and a value, tied to a book, a chapter and a position index,
 * with selection state, an optional label, a line and column placement and a private child list.
 */
package com.galvirio.reader.core.model;

import java.util.ArrayList;
import java.util.List;

public final class Token {

    /**
     * The book id, chapter index and index in the chapter default to -1 and change only through
     * the setters or the five-argument constructor.
     */
    private int bookId = -1;

    private int chapterIndex = -1;

    private int index = -1;

    public int type;

    public Object value;

    public boolean selected = false;

    public String label = null;

    /**
     * lineIndex and columnIndex stay -1 until assigned.
     */
    public int lineIndex = -1;

    public int columnIndex = -1;

    private List children = new ArrayList();

    public Token() {
    }

    /**
     * Sets all three position fields at once, while selected, label and the line and column
     * indexes keep their defaults.
     */
    public Token(int bookId, int chapterIndex, int index, int type, Object value) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.index = index;
        this.type = type;
        this.value = value;
    }

    public final void setBookId(int bookId) {
        this.bookId = bookId;
    }

    /**
     * Only types 1 and 3 count as special.
     */
    public final boolean isSpecial() {
        return 1 == this.type || 3 == this.type;
    }

    public final int getBookId() {
        return bookId;
    }

    public final void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public final int getChapterIndex() {
        return chapterIndex;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}
