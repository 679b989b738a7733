/*
 * Serializable record holding a book's title, author, position, bookmarks and chapter bookmarks.
 * The constructor starts it with empty collections.
 */
package com.galvirio.reader;

import com.galvirio.reader.core.collection.MultiMap;

import java.io.Serializable;

public final class BookRecord implements Serializable {
    public BookRecord(){
        bookmarks = new MultiMap();
        chapters =  new ChapterBookmarks();
        
    }
    String title;
    String author;
    int position;
    MultiMap bookmarks;
    ChapterBookmarks chapters;
}
