/*
 * Title bar view that inflates booklist_topview and exposes its title text and back area. Callers
 * attach their own click handler to the view returned by getBackView.
 */
package com.norrobex.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jb.azsingle.cbhhja.R;

/**
 * topview
 */
public class BookTopView extends FrameLayout {
	private TextView titleView = null;
	private View backView = null;
	
	public BookTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.booklist_topview, this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		backView = findViewById(R.id.lyback);
	}
	
	public final View getBackView() {
		return backView;
	}
	
	public final void setTitle(String title) {
		titleView.setText(title);
	}

	
}
