/*
 * Raw LinkedList whose addSorted appends a Comparable at the tail.
 */
package com.galvirio.reader.core.collection;

import java.util.LinkedList;

public class ComparableList extends LinkedList {

    public final void addSorted(Comparable comparable) {
        super.add(comparable);
    }
}
