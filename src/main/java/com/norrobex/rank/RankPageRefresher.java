package com.norrobex.rank;

/**
 * Runs showErrorState for the page on the handler's thread.
 */
final class RankPageRefresher implements Runnable{
	
	final RankPage page;

	RankPageRefresher(RankPage page){
		this.page = page;
	}

	@Override
	public final void run(){
		page.showEmptyState();
	}
}
