/*
 * Declares a Scroller-style contract: a slide is started with startScroll, advanced with
 * computeScrollOffset, read through getCurrX, and stopped early with abortAnimation.
 */
package com.app.scroll;

/**
 * Shared contract for the slide and fling scrollers handed out by ScrollerProvider.
 */
public abstract interface PageScroller {

	public abstract void setOffset(int offset);

	// 执行开始滑动
	public abstract void startScroll(int currX, int offset, int i);

	// 计算滑动位置
	public abstract boolean computeScrollOffset();

	// 判断是否完成
	public abstract boolean isFinished();

	// 得到当前的滑动位置
	public abstract int getCurrX();

	public abstract int getTargetOffset();

	public abstract void abortAnimation();

}
