/*
 * Marks a run of length units starting at start, and carries an arbitrary payload object.
 */
package com.galvirio.reader.core.model;

public final class Span {

    public int start;

    public int length;

    public Object payload;

    public Span(int start, int length, Object payload) {
        super();
        this.start = start;
        this.length = length;
        this.payload = payload;
    }
}
