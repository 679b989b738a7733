/*
 * The constructor stores references without copying, so the arrays and the Vector are shared with
 * whoever built the snapshot. The fields are package-private.
 */
package com.galvirio.reader;

import java.io.Serializable;
import java.util.Vector;

/**
 * Serialized snapshot of FilePageSource's parsed header and page table, written by saveState and
 * read back by restore, so a reopened book skips the scan.
 */
public final class SavedState implements Serializable {
    byte pageType;
    String[] labels;
    long totalSize;
    long streamOffset;
    String[] pageTexts;
    /**
     * Raw Vector: every element must itself be Serializable, or writing the snapshot fails.
     */
    Vector positions;
    int[] pageOffsets;

    public SavedState(byte pageType, String[] labels, long totalSize, long streamOffset,
            String[] pageTexts, Vector positions, int[] pageOffsets) {
        this.pageType = pageType;
        this.labels = labels;
        this.totalSize = totalSize;
        this.streamOffset = streamOffset;
        this.pageTexts = pageTexts;
        this.positions = positions;
        this.pageOffsets = pageOffsets;
    }
}
