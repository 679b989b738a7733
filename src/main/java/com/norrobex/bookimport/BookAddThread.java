/*
 * Background thread that passes each BookRecord of the given list, in list order, to the BookStore
 * singleton's addBookIfAbsent.
 */
package com.norrobex.bookimport;

import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;

import java.util.ArrayList;

//在后台将书籍逐一加入书库的线程
final class BookAddThread extends Thread {
	final BookImportActivity activity;

	final ArrayList books;

	BookAddThread(BookImportActivity activity, ArrayList books) {
		this.activity = activity;
		this.books = books;
	}

	@Override
	public final void run() { 
		BookRecord br = null;
		for(int i=0;i<this.books.size();i++){
			// An element that is not a BookRecord throws ClassCastException and ends the thread
			// partway through the list.
			br=(BookRecord)this.books.get(i);
			BookStore.getInstance().addBookIfAbsent(br);
		}
	}
}
