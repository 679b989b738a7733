/*
 * Slides a single image, sized to one column of the bar's width, between column positions by
 * scrolling the whole view. setContent must run before the first measure, since onMeasure sizes
 * the image it creates. scrollToTab either jumps or starts a 300 ms Scroller animation, which
 * computeScroll advances frame by frame.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

public class TabBar extends FrameLayout{
	private Scroller	scroller	=	null;
	private boolean		scrolling	=	false;
	private int			columnCount	=	3;
	private int			currentIndex=	0;
	
	private ImageView	imageView	=	null;
	public final ImageView getImageView() {
		return imageView;
	}

	public TabBar(Context context)
	{
		super(context);
		scroller	=	new Scroller(context);
	}
	
	public TabBar(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		scroller	=	new Scroller(context);
	}
	
	public final void setContentRes(final int resId, final int columnCount) {
		setContent(getContext().getResources().getDrawable(resId), columnCount);
	}
	
	public final void scrollToTab(final int index, boolean smooth)
	{
		if (index == currentIndex && smooth)
			return;
		
		// Out-of-range indices clamp to the first or last column.
		int i = Math.max(0, Math.min(index, columnCount - 1));
		int width = getWidth();
		int childWidth = width / columnCount;
		
		int fromX = getScrollX();
		// Negative scroll moves the content right: width 300 with 3 columns puts index 2 at toX
		// -200, so the image draws from x 200.
		int toX = -i * childWidth;
		
		if (fromX == toX) {
			// Before layout the width is 0, so every toX is 0, and the index is left unchanged.
			if (width > 0)
				currentIndex = i;
			return;
		}
		
		if (smooth)	{
			currentIndex = i;
			scroller.startScroll(fromX, 0, toX - fromX, 0, 300);
			invalidate();
		} else {
			currentIndex = i;
			scroller.forceFinished(true);
			scrollTo(toX, 0);
		}
		
	}
	
	public final void setContent(Drawable drawable, int columnCount)
	{
		removeAllViews();
		this.columnCount = columnCount;
		if (imageView == null) {
			imageView = new ImageView(getContext());
		}
		
		imageView.setBackgroundDrawable(drawable);
		this.addView(imageView);
	}
	
	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset()) {
			if (!scrolling)
				scrolling = true;
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps requesting frames until the Scroller reports that the animation has finished.
			postInvalidate();
		} else if (scrolling) {
			scrolling = false;
		}
	}
	
	/**
	 * 当前不支持wrap_content属性
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(width, height);	// 不管widthMode和heightMode是什么模式，总之是撑满父容器
        
        // columnCount must be nonzero here.
        int realWidth = width / columnCount;
        int realWidthSpec = MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY);
        int realHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        //设置ImageView的宽为父布局的1/columnCount
        imageView.measure(realWidthSpec, realHeightSpec);
	}
}
