/*
 * One chapter entry: its text and the character offset where it starts. The byte argument of the
 * package constructor is discarded.
 */
package com.galvirio.reader;

import java.io.Serializable;

final class TxtEntry implements Serializable {
    int offset;
    String text;

    private TxtEntry(String s, int i) {
        text = null;
        offset = -1;
        text = s;
        offset = i;
    }

    TxtEntry(String s, int i, byte byte0) {
        this(s, i);
    }
}
