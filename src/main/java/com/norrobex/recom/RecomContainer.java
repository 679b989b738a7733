/*
 * Vertical LinearLayout that stacks the recommendation item views; the fragment adds its children
 * and later clears them.
 */
package com.norrobex.recom;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 纵向排列推荐条目的容器
 */
public final class RecomContainer extends LinearLayout {

	Context context;
	
	public RecomContainer(Context _context){
		super(_context);
		context = _context;
		setOrientation(LinearLayout.VERTICAL);
	}		
}
