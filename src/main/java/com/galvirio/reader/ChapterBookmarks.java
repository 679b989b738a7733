/*
 * Chapter bookmark list that adds nothing to ComparableList except its own type.
 */
package com.galvirio.reader;

import com.galvirio.reader.core.collection.ComparableList;

public final class ChapterBookmarks extends ComparableList {

    public ChapterBookmarks() {
    }
}
