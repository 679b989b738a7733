/*
 * Lays out a horizontally scrolling row of item views beside a more button that appears when the
 * items overflow. setItems replaces the row's children and posts a follow-up to run later.
 * updateMoreButton compares the viewport and content widths to show or hide the button. Clicking
 * the button jumps to the end of the row, or back to the start once there, and swaps the arrow
 * image to match.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jb.azsingle.cbhhja.R;

import java.util.List;

public class ScrollableLayoutWithBtnMore extends LinearLayout implements View.OnClickListener {
	/**
	 * 滚动视图
	 */
	HorizontalScrollView		scrollView	=	null;
	/**
	 * 内容布局
	 */
	LinearLayout				contentLayout	=	null;
	/**
	 * 更多按钮
	 */
	ImageView					moreButton		=	null;
	
	public ScrollableLayoutWithBtnMore(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);

		scrollView = new HorizontalScrollView(getContext());
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setFadingEdgeLength(0);

		// touch listener
		scrollView.setOnTouchListener(new MoreScrollTouchListener(this));

		// Width 0 with weight 1 gives the scroll view whatever width the more button leaves.
		LinearLayout.LayoutParams svLp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		svLp.weight = 1.0f;
		addView(scrollView, svLp);

		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);

		FrameLayout.LayoutParams clLp = new FrameLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);

		scrollView.addView(contentLayout, clLp);

		moreButton = new ImageView (getContext());
		moreButton.setImageResource(R.drawable.readmenu_theme_right_more);
		
		final int padding = getResources().getDimensionPixelSize(R.dimen.btn_more_padding);
		moreButton.setPadding(padding, 0, padding, 0);
		moreButton.setOnClickListener(this);

		LinearLayout.LayoutParams btvLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(moreButton, btvLp);
	}
	
	/**
	 * 获取子项视图
	 * @param position 子项序号
	 */
	public final View getChildView(final int position) {
		return contentLayout.getChildAt(position);
	}
	
	/**
	 * 更新"更多"按钮状态
	 */
	public final void updateMoreButton() {
		// Equal widths match neither branch, so the button keeps its current visibility.
		if (scrollView.getWidth() < contentLayout.getWidth() && moreButton.getVisibility() != View.VISIBLE) {
			moreButton.setVisibility(View.VISIBLE);
			moreButton.postInvalidate();
		} else if(scrollView.getWidth() > contentLayout.getWidth() && moreButton.getVisibility() == View.VISIBLE) {
			moreButton.setVisibility(View.GONE);
			moreButton.postInvalidate();
		}
	}
	
	/**
	 * 设置内容项
	 * @param views 子项视图
	 * @param lps 子项布局参数
	 */
	public final void setItems(List views, List lps) {
		contentLayout.removeAllViews();
		
		// Each view takes the layout params at the same index, so lps needs at least as many
		// entries as views.
		for (int i = 0; i < views.size() ; i++) {
			LayoutParams layoutParams = (LayoutParams) lps.get(i);
			// Every item but the first gets a left margin, and this writes into the caller's
			// params object.
			if (i > 0) {
				layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.theme_thumbnail_leftmargin);
			}
			contentLayout.addView((View)views.get(i), layoutParams);
		}
		
		// Posted rather than run now, since the widths of the new children are not known yet at
		// this point.
		post(new MoreButtonRunnable(this));
	}
	
	public final int getItemCount() {
		return contentLayout.getChildCount();
	}
	
	@Override
	public void onClick(View v) {
		if (v != moreButton)	return ;
		if (scrollView.getWidth() < contentLayout.getWidth()) {
			// Not yet at the right end: for example, viewport 300, content 500 and scrollX 0
			// scrolls by 200, to the end.
			if (scrollView.getWidth() + scrollView.getScrollX() < contentLayout.getWidth()) {
				moreButton.setImageResource(R.drawable.readmenu_theme_left_more);
				scrollView.scrollBy(contentLayout.getWidth() - scrollView.getWidth() + scrollView.getScrollX(), 0);
			} else {
				moreButton.setImageResource(R.drawable.readmenu_theme_right_more);
				scrollView.scrollTo(0, 0);
			}
		}
	}
}
