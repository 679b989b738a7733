package com.galvirio.reader.core.model;

import java.util.ArrayList;
import java.util.List;

public final class Token {

    /**
     * Positions and anchor default to -1 and change only through the setters or the five-argument
     * constructor.
     */
    private int startPos = -1;

    private int endPos = -1;

    private int anchor = -1;

    public int type;

    public Object value;

    public boolean selected = false;

    public String label = null;

    public int lineIndex = -1;

    public int columnIndex = -1;

    private List children = new ArrayList();

    public Token() {
    }

    public Token(int startPos, int endPos, int anchor, int type, Object value) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.anchor = anchor;
        this.type = type;
        this.value = value;
    }

    public final void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    /**
     * Only types 1 and 3 count as special; any other type value returns false.
     */
    public final boolean isSpecial() {
        return 1 == this.type || 3 == this.type;
    }

    public final int getStartPos() {
        return startPos;
    }

    public final void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public final int getEndPos() {
        return endPos;
    }

    public final void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public final int getAnchor() {
        return anchor;
    }
}
