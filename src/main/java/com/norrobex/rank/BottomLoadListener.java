/*
 * Turns a rank list's bottom-of-list scroll event into a click on that list's footer view, so
 * reaching the end acts like tapping the footer.
 */
package com.norrobex.rank;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.OnRefreshListener;

final class BottomLoadListener
 implements OnRefreshListener{
	
	final ListViewBottom bottom;
	final RankFragment fragment;

	BottomLoadListener(RankFragment fragment, ListViewBottom bottom){
		this.fragment = fragment;
		this.bottom = bottom;
	}

	@Override
	public final void onRefresh(){
		ListViewBottom listviewbottom = bottom;
		
		listviewbottom.onClick(bottom);
	}
}
