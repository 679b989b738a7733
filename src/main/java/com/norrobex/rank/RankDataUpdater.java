/*
 * Applies one downloaded page of ranked books to a RankPage on the handler's thread. It updates
 * the paging counters, appends the books to the adapter, redraws the list and calls
 * showErrorState.
 */
package com.norrobex.rank;

import com.norrobex.protocol.response.BookListResponse;

final class RankDataUpdater implements Runnable{
	
	final RankPage page;
	final BookListResponse response;
	
	RankDataUpdater(RankPage page, BookListResponse response){
		this.page = page;
		this.response = response;
	}
	
	@Override
	public final void run(){
		page.totalPages = response.getTotalPage();
		page.currentPage = response.getCurrentPage();
		// startPage advances only while currentPage is below totalPages.
		if(page.currentPage < page.totalPages)
			page.startPage = page.currentPage + 1;
		page.adapter3.addItems(response);
		page.adapter3.notifyDataSetChanged();
		page.showErrorState();
	}
}
