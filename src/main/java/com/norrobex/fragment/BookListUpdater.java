/*
 * Merges one page of the server's bookshelf list into the local book store, and is meant to run on
 * the UI thread. A book not yet stored locally is added as a network book with its chapter,
 * character position and cover. A stored book gets its read position updated only when the
 * server's update time is later than the book's stored added date. After the page, it asks the
 * fragment for the next page, or on the last page it rebuilds the shelf adapter and requests book
 * info. The response passed in must be a BookBagListResponse, because the cast is unchecked.
 */
package com.norrobex.fragment;

import com.norrobex.AppConfig;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.bookshelf.BookItem;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.image.DateUtils;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.BookBagListResponse;
import com.norrobex.protocol.data.BookShelfItemData;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class BookListUpdater implements Runnable {
    final BookShelfFragment fragment;
    final ProtocolResponse response;

    BookListUpdater(BookShelfFragment fragment, ProtocolResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public final void run() {
        BookBagListResponse bookBagListResponse = (BookBagListResponse) response;
        BookshelfManager.getInstance();
        List<BookShelfItemData> bookBags = bookBagListResponse.getBookBags();
        Iterator<BookShelfItemData> iterator = bookBags.iterator();
        while (iterator.hasNext()) {
            BookShelfItemData bookShelfItemData = (BookShelfItemData) iterator
                    .next();
            int everyBookBags = bookShelfItemData.getBookId();
            String strDate = bookShelfItemData.getUpdateTime();
            // A missing or empty update time is replaced by a fixed timestamp string, so the parse
            // always gets input.
            if ((strDate == null) || (strDate.length() == 0))
                strDate = "2000-01-01 01:01:01";
            Date readDate = DateUtils.parse(strDate);
            BookRecord bookRecord = BookStore.getInstance().findCurrentBook(
                    everyBookBags);
            if (bookRecord == null) {
                // Book is not stored locally yet: add it as a network book.
                if (readDate == null) {
                    // Year 70 in the Date constructor counts from 1900, so a time that cannot be
                    // parsed becomes the start of 1970 for new books.
                    readDate = new Date(70, 0, 1);
                }
                BookStore bookStore = BookStore.getInstance();
                String bookName = bookShelfItemData.getBookName();
                int charPos = bookShelfItemData.getChapterId();
                int chapPos = bookShelfItemData.getCharIndex();
                String bookPic = bookShelfItemData.getImageUrl();
                // The path is built from the book id, so id 123 gives "ggbooknet/123".
                String bookPath = "ggbooknet/" + everyBookBags;
                BookRecord book = new BookRecord(bookName, "", 6);
                book.chapterId = charPos;
                book.charIndex = chapPos;
                book.addedDate = readDate;
                book.state = 1;
                book.path = bookPath;
                if ((bookPic != null) && (bookPic.length() != 0))
                    book.imageUrl = bookPic;
                bookStore.addBookIfAbsent(book);
                // The new record already carries the server position, so the update step below is
                // skipped.
                continue;
            }
            Date addedDate = bookRecord.addedDate;
            // The position is left alone when the server time is unknown, or when the local added
            // date equals or follows it.
            if ((readDate == null) || (!addedDate.before(readDate)))
                continue;
            BookStore.getInstance().updateReadPosition(everyBookBags,
                    bookShelfItemData.getChapterId(), bookShelfItemData.getCharIndex(), readDate);
        }

        // Fetch the next page, or finish the sync and refresh the shelf.
        int page = bookBagListResponse.getCurrentPage();
        // For example, page 2 of 3 requests page 3, while page 3 of 3 takes the finishing branch.
        if (page < bookBagListResponse.getTotalPage()) {
            this.fragment.requestPage(page + 1);
        } else {
            String bookIds = BookshelfManager.getInstance().collectBookIds(AppConfig.bookshelfShowType);
            BookshelfManager.setDownloadNetBook(false);
            List<BookItem> books = BookshelfManager.getInstance().getBooks();
            this.fragment.adapter.setBooks(books);
            // Clearing synced lets requestBookInfo pass its guard and send the book-info request.
            this.fragment.synced = false;
            this.fragment.requestBookInfo(bookIds);
        }
    }
}
