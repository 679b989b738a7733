/*
 * Model for one row of the recently read list: display texts, the source BookRecord, the record's
 * state as bookType, the cover to draw, and an edit-mode selection flag that starts false.
 */
package com.norrobex.recentlyread;

import android.graphics.drawable.Drawable;

import com.norrobex.bookdb.BookRecord;

public final class RecentReadItem{
    String title;
    String timeText;
    String description;
    BookRecord book;
    int bookType;
    Drawable cover;
    boolean selected;
    final RecentReadAdapter owner;

    public RecentReadItem(RecentReadAdapter recentreadadapter) {
        owner = recentreadadapter;
        selected = false;
    }
}
