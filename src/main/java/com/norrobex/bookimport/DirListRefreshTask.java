/*
 * Finishes a directory load for BookImportView: clears loading, passes the list to
 * onDirectoryLoaded only when dirValid and running, then clears loadTask.
 */
package com.norrobex.bookimport;

import java.util.ArrayList;

final class DirListRefreshTask extends FileScanTask {
	final BookImportView view;

	DirListRefreshTask(BookImportView view) {
		this.view = view;
	}

	@Override
	protected final void onPostExecute(Object result) { 
		ArrayList list = (ArrayList) result;
		super.onPostExecute(list);

		this.view.loading = false;
		if (this.dirValid && this.running) {
			this.view.onDirectoryLoaded(list);
		}

		this.view.loadTask = null;
	}
}
