/*
 * Runnable that reloads the manager's current book list into the fragment's adapter. It is posted
 * to the UI thread after unread counts change.
 */
package com.norrobex.fragment;

import com.norrobex.bookshelf.BookItem;
import com.norrobex.bookshelf.BookshelfManager;

import java.util.List;

final class BookShelfRefresher implements Runnable {
    final BookShelfFragment fragment;

    BookShelfRefresher(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        List<BookItem> books = BookshelfManager.getInstance().getBooks();
        this.fragment.adapter.setBooks(books);
    }
}
