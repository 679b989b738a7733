/*
 * Holds one chapter's id, title, href and start and end page, along with a list of ReadMark
 * fragments that clearFragments empties.
 */
package com.galvirio.reader.core.model;

import java.util.ArrayList;
import java.util.List;

public final class Chapter {

    public int id;

    public String title;

    public String href;

    public int startPage;

    public int endPage;

    /**
     * Created empty by both constructors, so it is not null unless reassigned.
     */
    public List<ReadMark> fragments = new ArrayList<ReadMark>();

    public Chapter() {
    }

    public Chapter(int id, String title, String href, int startPage, int endPage) {
        this.id = id;
        this.title = title;
        this.href = href;
        this.startPage = startPage;
        this.endPage = endPage;
    }

    public final void clearFragments() {
        fragments.clear();
    }
}
