package com.galvirio.reader;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Serialized snapshot of TxtBook state, written by saveState and read back by restore.
 */
public final class TxtProgress implements Serializable {
    public int bookId;
    public int format;
    public String path;
    String encoding;
    List entries;
    int totalLength;
    boolean complete;
    int offset;

    public TxtProgress() {
         entries = new LinkedList();
        totalLength = 0;
        complete = false;
        offset = 0;
    }
}
