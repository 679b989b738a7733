/*
 * Forwards a directory entry's URL from the directory view to the reading activity, which then
 * switches to that book.
 */
package com.norrobex.readpage;

import com.norrobex.bookdir.ReadUrlCallback;

final class BookDirCallback implements ReadUrlCallback {
    final BookDirPageView readDirPageView;

    BookDirCallback(BookDirPageView paramBookDirPageView) {
        this.readDirPageView = paramBookDirPageView;
    }

    @Override
    public void onReadUrl(String bookurl) {
        readDirPageView.activity.switchBook(bookurl);
    }
}
