/*
 * Handles a tap on one shelf cell. Outside edit mode, it looks up the book at the captured
 * position in the list held by BookshelfManager and opens the reader. Downloaded books open by
 * book id, local books by file path. When neither route applies, it shows a toast instead. The
 * position is fixed when the adapter binds the cell, so it is range-checked against the current
 * list before use.
 */
package com.norrobex.bookshelf;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.galvirio.reader.Book;
import com.zalratec.layout.PageView;
import com.norrobex.readpage.BookReadActivity;
import com.jb.azsingle.cbhhja.R;

import java.io.File;
import java.util.List;

final class BookClickListener implements View.OnClickListener {
	final BookshelfAdapter adapter;
	final int position;
	
	BookClickListener(BookshelfAdapter bookshelfAdapter, int position) {
		adapter = bookshelfAdapter;
		this.position = position;
	}
	
	//点击bind书籍的时候监听
	@Override
	public final void onClick(View v) {
		if(!adapter.isEditMode()){//是否为编辑模式
			// The index is checked against this list, so a position bound before the list shrank
			// returns without opening anything.
			List list = BookshelfManager.getInstance().getBooks(); //书籍管理器
			// 点击位置
            if(position < 0 || position >= list.size()){
            	return;
            }
            BookItem item = (BookItem)list.get(position);
            
            // When the page view's debug flag is on, a format 1 book has its content folder
            // cleared before it is opened.
            if(PageView.debugText){ //debug测试
            	if(item.getFormat() == 1){//html格式
            		  BookshelfManager.getInstance().deleteBookFiles(adapter.context, item.getBookId());
            	}
            }
 
            boolean exists = false;
            BookshelfManager.getInstance();
            Activity activity = (Activity)adapter.context;
            // Downloaded means state 2, 3 or 4 per BookItem.isDownloaded. These books open online
            // by numeric id, with dbId, name, chapter pid and fwi position.
            if (item.isDownloaded()) {//如果书籍已经下载
                BookReadActivity.startReadOnline(activity, Integer.valueOf(item.getBookId()), item.getDbId(), item.getName(), item.getPid(), item.getFwi());
                exists = true;
            } else {
                //路径
                String bookPath = item.getFilePath();
                //文件路径
                File file = new File(bookPath);
                // A local book opens only if its file is still on disk. The reader gets the path,
                // a format detected from it, and the saved chapter and position.
                if(file.exists()){
                	exists = true;
                	BookReadActivity.startReadWithId(activity, item.getBookId(), bookPath, Book.detectFormat(bookPath), item.getPid(), item.getChapterIndex(), item.getFwi());
                }
            }
            // exists stays false only for a local book whose file is gone.
            if(!exists){
                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.this_book_unexist), Toast.LENGTH_SHORT).show();
            }
		}
		
	}

}
