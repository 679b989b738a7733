/*
 * Recursive scan task bound to BookImportView. Each progress update shows the toast again if
 * wanted, writes the directory and file counts, and replaces the list with the task's results.
 * Completion clears scanning, shows the final list and the import panel if the task is still
 * running, closes the toast, and clears scanTask.
 */
package com.norrobex.bookimport;

import java.util.ArrayList;
import java.util.List;

final class DirScanProgressTask extends RecursiveScanTask {

	final BookImportView view;

	DirScanProgressTask(BookImportView view, String rootPath, String[] include,
			boolean isExceedlarge) {
		super(rootPath, include, isExceedlarge);
		this.view = view;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList list = (ArrayList) result;
		super.onPostExecute(list);

		this.view.scanning = false;
		if (this.running) {
			this.view.onDirectoryLoaded(list);
			this.view.showImportPanel();
		}
		
		if(this.view.scanToast != null){
			this.view.scanToast.cancel();
			this.view.scanToast = null;
		}

		this.view.scanTask = null;
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		super.onProgressUpdate((Integer[]) values);
		if (this.running) {
			if(this.view.toastShown){
				if(this.view.scanToast != null){
					this.view.scanToast.show();
				}
			}
			
			this.view.dirText.setText(""+this.dirCount);
			this.view.fileText.setText(""+this.fileCount);
			
			List items=this.view.adapter.getItems();
			items.clear();
			// Checks are dropped because each update rebuilds items, which moves the old indexes.
			this.view.adapter.getCheckedPositions().clear();
			items.addAll(this.results);
			this.view.adapter.notifyDataSetChanged();
		}
	}
}
