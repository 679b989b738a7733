package com.galvirio.reader;

import java.util.ArrayList;
import java.util.List;

public final class BookManager {
    private List openBooks;
    private static BookManager instance = null;

    private BookManager() {
        openBooks = new ArrayList(3);
    }

    /**
     * At most 3 books are kept. The oldest is dropped first, and release runs on it before
     * removal.
     */
    private void cacheBook(Book book) {
        while (openBooks.size() >= 3) {
            ((Book)openBooks.get(0)).release();
            openBooks.remove(0);
        }
        
        openBooks.add(book);
    }

    /**
     * A non-positive format is replaced by the detected one. A cached match is returned first.
     * Otherwise a new book is restored from saved state, or prepared with load and saved with
     * saveState. Returns null when creation fails or load returns false.
     */
    public final Book getBook(int id, int format, String path) {
        int formatType = format;
        if (!Book.isKnownFormat(formatType)) {
            formatType = Book.detectFormat(path);
        }
        int i = 0;
        do {
            if (i >= openBooks.size()) {
                Book book = Book.create(id, formatType, path);
                if (book == null)
                    return null;
                if (book.restore()) {
                    cacheBook(book);
                    return book;
                }
                if (!book.load())
                    return null;
                cacheBook(book);
                book.saveState();
                return book;
            }
            Book book = (Book) openBooks.get(i);
            if (book.matches(id, formatType, path)) {
                return book;
            }
            i++;
        } while (true);
    }

    public static BookManager getInstance() {
        if (instance == null)
            instance = new BookManager();
        return instance;
    }
}
