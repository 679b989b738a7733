/*
 * Provides a header bar with a title, a search button that opens the search screen and a bookshelf
 * button that asks the host activity to show its left fragment. Each button also counts a
 * statistic.
 */
package com.norrobex.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.search.SearchBookActivity;
import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;

public class TopView extends FrameLayout implements View.OnClickListener{
	
	private TextView titleText	=	null;
	private ImageView searchButton	=	null;
	private ImageView bookShelfButton	=	null;
	
	public TopView(Context context)
	{
		super(context);
		this.initView();
	}
	
	public TopView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.initView();
	}
	
	private void initView()
	{
		inflate(this.getContext(), R.layout.topview, this);		
		titleText	=	(TextView)this.findViewById(R.id.tvTitle);
		searchButton	=	(ImageView)this.findViewById(R.id.ivSearch);
		bookShelfButton	=	(ImageView)this.findViewById(R.id.ivBookShelf);
		searchButton.setOnClickListener(this);
		bookShelfButton.setOnClickListener(this);
	}
	
	public final void setTitle(String title) {
		this.titleText.setText(title);
	}

	@Override
	public void onClick(View v) {
		// The bookshelf branch casts the context, so this view must live inside a
		// BookFragmentActivity or the click throws.
		if (v == searchButton){
			// Started from the view's context; a non-activity context would need a new-task flag.
			Intent intent = new Intent(this.getContext(),SearchBookActivity.class);
			this.getContext().startActivity(intent);
			StatHelper.incrementCount("bc_search");
		} else if(v == bookShelfButton) {
			((BookFragmentActivity)this.getContext()).showLeftFragment();
			StatHelper.incrementCount("bc_BS");
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    // Returning true also keeps touches on the bar from reaching views behind it.
    return true;//消费事件
	}
}
