/*
 * Hosts the local book import screen: a panel for choosing file types and starting a scan or
 * manual import, the import view that shows the files, and a finish view. onCreate binds the panel
 * to the import view, and the import view reports the chosen files back through onImport. onImport
 * turns each FileItem into a book record, shows the count, and hands the list to a BookAddThread
 * that runs off the UI thread.
 */
package com.norrobex.bookimport;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.bookdb.BookStore;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookImportActivity extends BaseActivity implements OnImportListener {
	private TitleTopView titleView = null;
	BookImportPanelView importPanel = null;
	BookImportView importView = null;
	private BookImportFinishView finishView = null;
	@Override
	public final int getActivityId() {
		return -1079;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_import_activity);
		
		titleView = (TitleTopView) findViewById(R.id.topview);
		titleView.setTitle("\u672c\u5730\u4e66\u7c4d");
		titleView.getBackLayout().setOnClickListener(new BookImportActivityClickListener(this));
		
		importPanel = (BookImportPanelView) findViewById(R.id.importPanel);
		importView = (BookImportView) findViewById(R.id.bookImport);
		// Binding must happen before any panel button is tapped, because the panel's onClick calls
		// into importView.
		importPanel.bindImportView(importView);
		importView.setImportListener(this);
		finishView = (BookImportFinishView) findViewById(R.id.bookImportFinish);
	}	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Asks the import view to cancel any scan still running when the screen goes away.
		importView.cancelScanning();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the import view is shown, back first tries to cancel a running scan; if
		// cancelScanning returns false, the panel comes back instead. Either way the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && importView.getVisibility() == View.VISIBLE) {
			// 如果正在扫描，先取消扫描
			if (!importView.cancelScanning()) {
				importPanel.setVisibility(View.VISIBLE);
				importView.setVisibility(View.GONE);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public final void onImport(int type, List items) {
		finishView.setVisibility(View.VISIBLE);
		finishView.setImportNum(items.size());
		importView.setVisibility(View.GONE);
		ArrayList arrBooks = new ArrayList();
		Iterator it = items.iterator();
		FileItem fi = null;
		while (it.hasNext()) {
			fi = (FileItem)it.next();
			String bookPath = fi.getPath();
			String bookName = fi.getName();
			int bookType = fi.getType();
			BookStore.getInstance();
			// Each FileItem becomes a book built from its name, path and type.
			arrBooks.add(BookStore.newBook(bookName, bookPath, bookType));
		}
		BookAddThread lt = new BookAddThread(this, arrBooks);
		// Books are added on a separate thread, so the finish view shows the count before they are
		// stored; the count is also logged together with the import type.
		lt.start();
		// 导入数量打点
		StatHelper.appendValue("import_count",type + "^" + arrBooks.size());
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		// The progress display is turned off while paused and back on in onResume.
		importView.setProgressVisible(false);
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		importView.setProgressVisible(true);
	}

}
