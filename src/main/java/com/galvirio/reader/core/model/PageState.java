/*
 * Holds raw lists of lines and pages, both created empty, and a complete flag that starts true.
 */
package com.galvirio.reader.core.model;

import java.util.LinkedList;
import java.util.List;

public final class PageState {

    public boolean complete = true;

    public List lines;

    public List pages;

    public PageState() {
        lines = new LinkedList();
        pages = new LinkedList();
    }
}
