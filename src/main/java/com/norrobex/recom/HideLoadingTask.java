/*
 * Runnable posted on no-network or error. It hides the loading view and, when no item view has
 * been shown yet, replaces the content with the retry view.
 */
package com.norrobex.recom;

import android.view.View;

final class HideLoadingTask implements Runnable{
	final BookRecomFragment owner;
	
	HideLoadingTask(BookRecomFragment owner){
		this.owner = owner;
	}
	
	public final void run() {
		owner.loadingView.setVisibility(View.GONE);
		if(owner.listContainer.getChildCount() == 0){
			owner.contentLayout.setVisibility(View.GONE);
			owner.netFailView.setVisibility(View.VISIBLE);
			owner.loadingView.setVisibility(View.GONE);
		}
	}
}
