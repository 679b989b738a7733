/*
 * Keeps a short ordered list of page tokens for one reader, together with the book they belong to.
 * pushFront inserts at the head and drops the tail, while pushBack appends and drops the head;
 * both skip tokens that indexOf already finds. previous and next return a found token's neighbours
 * in that list. isFirstItem and isLastItem ask the book whether a token joins onto either end of
 * the list. ReaderController.resolve and setBook assign the book, and ReaderHandler reads it.
 */
package com.app.epub.control;

import com.galvirio.reader.Book;
import com.galvirio.reader.core.model.Token;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps at most 5 visited pages. clear() leaves bookmarks and book untouched.
 */
public final class ReadHistory {
	/**
	 * Index 0 is the front: pushFront, isFirstItem and hasPrevious work on it, while pushBack and
	 * isLastItem work on the last element.
	 */
	protected List items = new LinkedList();
	protected ArrayList bookmarks = new ArrayList();
	protected boolean dirty = false;
	ReaderController owner = null;
	/**
	 * Null until ReaderController.resolve or setBook assigns it; isFirstItem and isLastItem call
	 * into it whenever items is non-empty.
	 */
	Book book;

	public ReadHistory(ReaderController owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Pages count as equal when book id, chapter and index all match; this is how duplicates are
	 * refused.
	 */
	private int indexOf(Token item) {
		int result = -1;
		for (int i = 0; i < items.size(); i++) {
			Token obj = (Token) items.get(i);
			if (obj.getBookId() == item.getBookId()
					&& obj.getChapterIndex() == item.getChapterIndex()
					&& obj.getIndex() == item.getIndex()) {
				return i;
			}
		}
		return result;
	}

	/**
	 * Returns null when the item is not in the list (indexOf gives -1) or is already at position
	 * 0.
	 */
	public final Token previous(Token item) {
		int index = indexOf(item);
		Token result = null;
		if (index > 0) {
			result = (Token) items.get(index - 1);
		}
		return result;
	}

	public final Book getBook() {
		return book;
	}

	public final Token next(Token item) {
		int index = indexOf(item);
		Token result = null;
		// The bound keeps the match off the last slot: with 3 items, index 1 returns items[2],
		// while index 2 returns null.
		if ((-1 != index) && (index <= (items.size() - 2))) {
			result = (Token) items.get(index + 1);
		}
		return result;
	}

	/**
	 * 清除数据
	 */
	public final void clear() {
		dirty = false;
		items.clear();
	}

	/**
	 * True when the front token's chapter index is one above the item's, so the item's chapter
	 * comes just before it; openChapter uses this to pick pushFront over pushBack.
	 */
	final boolean hasPrevious(Token item) {
		boolean result = false;
		if (null != item) {
			result = (0 == items.size());
			if (result) {
				return false;
			}
			result = (((Token) items.get(0)).getChapterIndex() == (item.getChapterIndex() + 1));
		}
		return result;
	}

	/**
	 * Only tokens of the controller's current bookId qualify; an empty list counts as a match,
	 * otherwise book.isContinuous(last, item) decides.
	 */
	final synchronized boolean isLastItem(Token item) {
		if (null != item && item.getBookId() == owner.bookId) {
			if (items.size() <= 0) {
				return true;
			}
			return book.isContinuous(
					(Token) items.get(items.size() - 1), item);
		} else {
			return false;
		}
	}

	final synchronized boolean isFirstItem(Token item) {
		if (null != item && item.getBookId() == owner.bookId) {
			if (items.size() <= 0) {
				return true;
			}
			return book.isContinuous(item, (Token) items.get(0));
		} else {
			return false;
		}
	}

	/**
	 * Example: with [A,B,C,D,E] held, pushFront(F) gives [F,A,B,C,D] and drops E; pushing A again
	 * changes nothing.
	 */
	public final synchronized void pushFront(Token item) {
		if (-1 == indexOf(item)) {
			items.add(0, item);
			if (items.size() > 5) {
				items.remove(items.size() - 1);
			}
		}
	}

	/**
	 * Mirror of pushFront: with [A,B,C,D,E] held, pushBack(F) gives [B,C,D,E,F].
	 */
	public final synchronized void pushBack(Token item) {
		if (-1 == indexOf(item)) {
			items.add(item);
			if (items.size() > 5) {
				items.remove(0);
			}
		}
	}
}
