/*
 * Confirms deletion of one shelf book. It removes the database row, rebuilds the manager's list
 * and pushes it into the adapter. When the flag passed to onConfirm is set, it also removes the
 * stored content. Downloaded books also set the upload flag.
 */
package com.norrobex.bookshelf;

import android.content.Context;

import com.norrobex.AppConfig;
import com.norrobex.bookdb.BookStore;

import java.io.File;

/**
 * 书籍删除对话框
 *
 */
final class BookDeleteDialog extends DeleteDialog {
	final BookshelfAdapter adapter;
	final BookItem book;

	BookDeleteDialog(BookshelfAdapter adapter, Context context, BookItem book) {
		super(context);
		this.adapter 	= adapter;
		this.book		= book;
	}

	@Override
	protected final void onConfirm(boolean flag) {
		super.onConfirm(flag);
		int bookId = book.getBookId();
		BookStore.getInstance().deleteBook(book.getDbId());
		BookshelfManager.getInstance().collectBookIds(AppConfig.bookshelfShowType);
		adapter.setBooks(BookshelfManager.getInstance().getBooks());
		
		// This sets the uploadNetBook preference, which uploadBooks checks when it is called
		// without notice.
		boolean flag1   = book.isDownloaded();
		if(flag1){
			BookshelfManager.getInstance();
			BookshelfManager.setUploadNetBook(true);
		}
		// For a downloaded book, the content folder is cleared on a background thread. For a local
		// book, the single file at its path is deleted, skipped when the path is null or empty.
		if(flag){//删除文件
			if(flag1){
				BookshelfManager.getInstance().deleteBookFiles(adapter.context, bookId);
			}else {
				String path = book.getFilePath();
				if(path != null && !path.equals("")) {
					File file = new File(path);
					file.delete();
				}
			}
		}

		// Leaving edit mode also triggers a redraw without delete buttons.
		adapter.setEditMode(false);
	}
}
