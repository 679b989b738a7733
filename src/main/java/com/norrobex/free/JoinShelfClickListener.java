/*
 * Adds a book to the shelf when its join area is clicked. The id and name are copied from the
 * RecInfo at construction. On click the book is looked up, added as a default entry if missing or
 * passed to markBookAsType6 if present, then looked up again to decide success. Success shows a
 * toast, swaps the label and icon and disables further clicks; failure only shows a toast. Either
 * way, net-book upload is flagged and FREE_A is counted.
 */
package com.norrobex.free;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;

final class JoinShelfClickListener implements View.OnClickListener {
	private int bookId;
	private String bookName;
	final RecInfo info;
	final BookFreeBookView owner;
	
	JoinShelfClickListener(BookFreeBookView owner, RecInfo info) {
		this.owner = owner;
		this.info = info;
		bookId = info.getBookId();
		bookName = info.getBookName();
	}
	
	/**
	 * 加入书架
	 * 
	 * @param v
	 */
	@Override
	public final void onClick(View v) {
		final int id = v.getId();
		if (id != R.id.book_free_join_r) {
			return;
		}
		
		BookRecord br = BookStore.getInstance().findCurrentBook(bookId);
		if (br == null) {
			BookStore.getInstance().addDefaultBook(bookId, bookName, "");
		} else {
			BookStore.getInstance().markBookAsType6(br.shelfId);
		}
		br = BookStore.getInstance().findCurrentBook(bookId);
		if (br == null) {
			Toast.makeText(owner.getContext(), "加入失败，请重试", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(owner.getContext(), "已加入书架", Toast.LENGTH_SHORT).show();
			TextView txv = (TextView) v.findViewById(R.id.book_free_join);
			ImageView imgv = (ImageView) v.findViewById(R.id.book_free_join_img);
			BookFreeBookView.setTextIfPresent(txv, "已在书架");
			imgv.setImageResource(R.drawable.free_jioned);
			v.setClickable(false);
		}
		BookshelfManager.getInstance();
		BookshelfManager.setUploadNetBook(true);
		//点击加入书架数
		StatHelper.incrementCount("FREE_A");
	}
}
