/*
 * Keeps the child views of one inflated shelf cell, stored as the cell's tag. The adapter can then
 * rebind a reused cell without looking its views up again.
 */
package com.norrobex.bookshelf;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 书籍信息的holder 类
 *
 */
final class BookViewHolder {
	/**
	 * 封面控件
	 */
	ImageView 	cover;
	/**
	 * 书名
	 */
	TextView 	nameView;
	/**
	 * 下载进度
	 */
	ProgressBar progressBar;
	/**
	 * 删除按钮
	 */
	ImageView 	deleteButton;
	/**
	 * 新书籍标识
	 */
	ImageView 	newBadge;
	/**
	 * 未读章节数
	 */
	TextView 	unreadBadge;
	/**
	 * Shown for books in format 1 or flagged by BookShelfSync. Whenever it is shown, the new badge
	 * is hidden.
	 */
	ImageView   htmlBadge;
	final BookshelfAdapter adapter;

	/**
	 * 在书籍列表中的位置
	 */
	int position;

	BookViewHolder(BookshelfAdapter bookshelfAdapter) {
		adapter = bookshelfAdapter;
	}

	public final ImageView getCover() {
		return cover;
	}

	public final ImageView getDeleteButton() {
		return deleteButton;
	}

	public final ImageView getNewBadge() {
		return newBadge;
	}

	public final TextView getUnreadBadge() {
		return unreadBadge;
	}

}
