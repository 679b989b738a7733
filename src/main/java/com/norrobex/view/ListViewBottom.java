/*
 * Footer row for a list that shows a load-more prompt, a load-failed prompt, a spinner, or
 * nothing, according to an integer state passed to setFooterState. A click on the row calls the
 * Refreshable's onRefresh only in the two prompt states, so taps while hidden or loading do
 * nothing.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrobex.data.FooterCallback;
import com.norrobex.data.Refreshable;
import com.jb.azsingle.cbhhja.R;

public class ListViewBottom extends LinearLayout implements View.OnClickListener, FooterCallback {
	
	public ListViewBottom(Context context) {
		super(context);
		initViews();
	}

	public ListViewBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private int state = 0;
	
	protected ImageView icon = null;
	protected TextView label = null;
	protected ProgressBar progressBar = null;
	
	private void initViews() {
		
		// Inflates into this view, so the icon, label and progress bar looked up below are its
		// children.
		inflate(getContext(), R.layout.listview_bottom, this);
		
		icon = (ImageView) findViewById(R.id.iv);
		label = (TextView) findViewById(R.id.tv);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		// The whole row is the click target.
		setOnClickListener(this);
	}
	
	// states: 0 hidden, 1 load more, 2 load failed, 3 loading
	@Override
	public final void setFooterState(int state) {
		// Values other than 0–3 change only the stored state, which still gates onClick.
		this.state = state;
		if (state == 0) {
			setVisibility(View.GONE);
		} else if (state == 1) {
			// The height is reset to wrap content only when layout params already exist.
			if (getLayoutParams() != null)
				getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			setVisibility(View.VISIBLE);
			label.setText(R.string.moretext);
			icon.setVisibility(View.VISIBLE);
			label.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (state == 2) {
			if (getLayoutParams() != null)
				getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			setVisibility(View.VISIBLE);
			label.setText(R.string.netfail_refresh);
			icon.setVisibility(View.VISIBLE);
			label.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (state == 3) {
			if (getLayoutParams() != null)
				getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			// Swaps the icon and label for the spinner, leaving this row's own visibility as it
			// was.
			icon.setVisibility(View.GONE);
			label.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Package-visible and null until set; onClick checks it before calling.
	 */
	Refreshable loadMoreListener;
	
	public final void setLoadMoreListener(Refreshable loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public void onClick(View v) {
		if (state == 2 || state == 1) {
			if (loadMoreListener != null) {
				loadMoreListener.onRefresh();
			}
		}
	}

}
