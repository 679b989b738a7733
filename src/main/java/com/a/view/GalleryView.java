/*
 * Shows reader pages edge to edge in a horizontal strip and turns them by tap, drag or animation.
 * Drags and scroller frames go through applyScroll into the pending scrollOffset. layoutPages
 * consumes that offset: it recycles pages that have left the view, asks pageProvider for
 * neighbours and places every page. Messages 1 and 2 start an animated turn in mode 3.
 * computeScroll drives that turn until the scroller stops, then reports onPageSelected and returns
 * to mode 0.
 */
package com.a.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zalratec.layout.ReadPage;
import com.app.scroll.SlideScroller;

public class GalleryView extends ReaderView {

	protected SlideScroller scroller = null;
	protected long tapTimeout = 0l;
	protected int edgeSlop = 0;

	// 滚动的偏移量
	protected int scrollOffset = 0;
	private int startOffset = 0;
	
	public GalleryView(Context context) {
		super(context);
		scroller = new SlideScroller();
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		tapTimeout = ViewConfiguration.getTapTimeout();
	}
	
	/**
	 * 加入一个新的页面，pos为0时加到最前，否则加到最后
	 */
	private ElementBounds addItem(ReadPage style, int pos) {
		ElementBounds bounds = new ElementBounds();
		bounds.setStyle(style);
		if (pos == 0) pages.addFirst(bounds);
		else pages.addLast(bounds);
		// marginLeft and marginRight hold page width and height; layoutPages and onDraw read them
		// back that way.
		bounds.setMarginLeft(getPageWidth());
		int height = getMeasuredHeight();
		bounds.setMarginRight(height > 0 ? height : MeasureTool.getInstance().getScreenHeight());
		return bounds;
	}
	
	/**
	 * @return 需要重新布局等于1；滚动到头为-2，滚动到尾为-3，其他为-1
	 */
	private int applyScroll(int offset) {
		// Clamps the offset so the strip cannot pass the first page when there is no previous
		// page, or the last page when there is no next. Example: first page left at -30, offset
		// +50, no previous page: offset becomes 30, the page lands at 0 and the state is -2.
		int state = -1;
		if (pageProvider == null 
				|| !pageProvider.isReady()
				|| offset == 0) return state;
		if (offset == 0) return state;
		if (pages.size() > 0) {
			if (!pageProvider.hasPrevious(pages.get(0).getStyle()) &&
					pages.get(0).getLeft() + offset > 0) {
				offset = (int) -pages.get(0).getLeft();
				state = -2;
			} else if (!pageProvider.hasNext(pages.getLast().getStyle()) &&
					pages.getLast().getRight() + offset < getRight()) {
				offset = (int) (getRight() - pages.getLast().getRight());
				state = -3;
			} else state = -1;
		} else state = -1;
		// Any nonzero pending offset yields 1 instead of -2 or -3, so those come back only when
		// nothing moved and nothing was pending.
		scrollOffset += offset;
		if (scrollOffset != 0) {
			// 通知重新布局
			handler.sendEmptyMessage(3);
			state = 1;
		}
		return state;
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 翻到下一页
			if (pages.size() > 0
					&& pageProvider.hasNext(pages.getFirst().getStyle())) {
				// Moving by minus the first page's right edge pushes that whole page out past the
				// left side.
				int offset = (int) -pages.getFirst().getRight();
				if (offset != 0) {
					// 进入滚动模式
					setMode(3);
					scroller.startScroll(0, offset, Math.abs(350));
					postInvalidate();
				}
			}
			break;
		case 2:
			// 翻到上一页
			if (pages.size() > 0 
					&& pageProvider.hasPrevious(pages.getLast().getStyle())) {
				int offset = (int) (getRight() - pages.getLast().getLeft());
				if (offset != 0) {
					setMode(3);
					scroller.startScroll(0, offset, Math.abs(350));
					postInvalidate();
				}
			}
			break;
		}
	}
	
	@Override
	public final void setScrollEnabled(boolean enabled) {
		// Ignored during an animated turn; true asks for the next page, false for the previous,
		// and the listener is told when none exists in that direction.
		if (mode == 3) return;
		if (enabled) {
			if (pages.size() > 0 
					&& pageProvider.hasNext(pages.getFirst().getStyle())) {
				int msg = 1;
				handler.sendEmptyMessage(msg);
			} else if (listener != null) listener.onDragEnd();
		} else {
			if (pages.size() > 0
					&& pageProvider.hasPrevious(pages.getLast().getStyle())) {
				int msg = 2;
				handler.sendEmptyMessage(msg);
			} else if (listener != null) listener.onDragStart();
		}
	}
	
	@Override
	public void computeScroll() {
		// 计算翻页时的滚动偏移量
		if (scroller.computeScrollOffset()) {
			int offset = scroller.getCurrX() - scroller.getTargetOffset();
			scroller.setOffset(scroller.getCurrX());
			int state = applyScroll(offset);
			if (state < 0) postInvalidate();
		} else if (mode == 3) {
			if (listener != null) listener.onPageSelected();
			setMode(0);
			postInvalidate();
		}
	}
	
	@Override
	protected final void layoutPages() {
		if (pageProvider == null || !pageProvider.isReady()) {
			pages.clear();
			invalidate();
			return;
		}
		int sl = 0, sr = 0;
		if (pages.size() != 0) {
			sl = (int) pages.getFirst().getLeft();
			sr = (int) pages.getLast().getRight();
		}
		// 默认的画布的x
		startOffset = sl;
		int offset = scrollOffset;
		// 当前页面的个数
		int count = pages.size();
		//移除屏幕外的第一个页面
		if (count > 1) {
			ElementBounds bounds = pages.getFirst();
			while (bounds != null &&
					(bounds.getRight() + offset) <= 0) {
				recyclePage(pages.removeFirst());
				count--;
				startOffset += bounds.getMarginLeft();
				bounds = count > 1 ? pages.getFirst() : null;
			}
		}
		// 移除屏幕外的最后的页面
		if (count > 1) {
			ElementBounds bounds = pages.getLast();
			while (bounds != null &&
					(bounds.getLeft() + offset) >= getWidth()) {
				recyclePage(pages.removeLast());
				count--;
				bounds = count > 1 ? pages.getLast() : null;
			}
		}
		offset = scrollOffset;
		// 先加前面的页
		if (pages.size() > 0) {
			ElementBounds bounds = pages.getFirst();
			// Prepends pages while a gap shows at the left; sl and startOffset move left by each
			// new width.
			while (sl + offset > 0 && pageProvider.hasPrevious(bounds.getStyle())) {
				bounds = addItem(pageProvider.getPrevious(bounds.getStyle()), 0);
				sl -= bounds.getMarginLeft();
				startOffset -= bounds.getMarginLeft();
			}
		}
		offset = scrollOffset;
		// 再加后面的页
		ElementBounds last = pages.size() > 0 ? pages.getLast() : null;
		while (sr + offset < getRight()
				&& pageProvider.hasNext(last == null ? null : last.getStyle())) {
			last = addItem(pageProvider.getNext(last == null ? null : last.getStyle()), -1);
			sr += last.getMarginLeft();
		}
		// 重新布局
		int left = startOffset + scrollOffset;
		Rect rect = null;
		for (ElementBounds bounds : pages) {
			int width = (int) bounds.getMarginLeft();
			int height = (int) bounds.getMarginRight();
			bounds.setBounds(left, 0, left + width, height);
			rect = bounds.getBounds();
			rect.top = 0;
			rect.bottom = height;
			// The bounds rect gets page-local numbers: width 480 with left -20 gives 20..500, and
			// with left 100 gives 0..380.
			if (left < 0) {
				rect.left = -left;
				rect.right = -left + width;
			} else {
				rect.left = 0;
				rect.right = width - left;
			}
			left += width;
		}
		scrollOffset = 0;
		startOffset = 0;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		long start = System.currentTimeMillis();
		if (pages.size() == 0) {
			drawLoadingText(canvas);
		} else if (pages.size() > 0
				&& pageProvider.getState() == 3) {
			// 绘制
			int offset = (int) (pages.getFirst().getLeft());
			for (ElementBounds bounds : pages) {
				canvas.drawBitmap(bounds.getStyle().getBitmap(), offset, 0, paint);
				offset += bounds.getMarginLeft();
			}
		} else if (pageProvider.getState() != 3)
			clearPages();
		paint.setColor(MeasureTool.getInstance().getPageStyle().colorIcon);
		paint.setTextSize(MeasureTool.getInstance().getSmallTextPixels());
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Mode -1 matches neither the tap (0) nor the drag (2) checks in onTouchEvent, so the rest
		// of the gesture turns no page.
		setMode(-1);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean handled = false; 
		if (pages.size() > 0) {
			ElementBounds bounds = pages.getFirst();
			// 处理选择事件
			if (bounds.getLeft() == 0) handled = bounds.getStyle().hitTest(e.getX(), e.getY());
		}
		if (handled) invalidate();
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!gestureDetector.onTouchEvent(event) && mode != 3) {
			edgeSlop = getWidth() / 10;
			float x = event.getX();
			float y = event.getY();
			int deltaX = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 记录按下时的位置
				lastX = x;
				downX = x;
				downY = y;
				// 三个区域的判断的偏移量
				offsetX = getWidth() / 3;
				offsetY = offsetX * 2;
				velocityX = getHeight() / 3;
				velocityY = velocityX * 2;
				// 记录起始状态
				setMode(0);
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					// 拖动结束
					if (listener != null) listener.onFlipEnd();
				} else if (mode == 0) {
					// A tap left of offsetX turns back; the centre box calls onFlipStart; anywhere
					// else right of offsetX turns forward. A tap exactly on offsetX does nothing.
					if (x < offsetX) {
						// 翻到上一页
						if (pages.size() > 0
								&& pageProvider.hasPrevious(pages.getLast().getStyle()))
							handler.sendEmptyMessage(2);
						else if (listener != null) listener.onDragStart();
					} else if (x > offsetX) {
						if (velocityX < y && y < velocityY && x < offsetY) {
							// 中部区域点击
							if (listener != null) listener.onFlipStart();
						}  else {
							// 翻到下一页
							if (pages.size() > 0
									&& pageProvider.hasNext(pages.getFirst().getStyle()))
								handler.sendEmptyMessage(1);
							else if (listener != null) listener.onDragEnd();
						}
					}
				} else if (mode == 2) {
					// ready holds the last applyScroll state; -2 or -3 means the drag hit the
					// start or end, so a listener is told and the snap below is skipped.
					if (ready == -2) {
						// 已经滚动到头
						if (listener != null) {
							listener.onDragStart();
							return true;
						}
					} else if (ready == -3 && listener != null) {
						// 已经滚动到尾
						listener.onDragEnd();
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 0) {
					// 移动超出触摸阈值才开始拖动，防止无意的触摸
					deltaX = (int) Math.abs(downX - x);
					Math.abs(downY - y);
					// Only horizontal movement past touchSlop starts a drag; resetting downX makes
					// the first drag step start from here.
					if (deltaX > touchSlop) {
						// 开启拖动模式
						setMode(2);
						// 重置点击位置
						downX = x;
						downY = y;
					}
				} else if (mode == 2) {
					// 拖动中
					deltaX = (int) (event.getX() - downX);
					if (Math.abs(deltaX) > 1) {
						downX = x;
						downY = y;
						// 重新调整布局
						ready = applyScroll(deltaX);
					}
				} 
				return true;
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				return true;
			}
			// 抬起或取消时按拖动方向完成翻页
			if (mode == 2) {
				deltaX = (int) (event.getX() - lastX);
				// The snap uses the whole movement since ACTION_DOWN, and drags shorter than a
				// tenth of the width are reversed. Example at width 1080: 50 pixels right gives
				// -50 and sends message 1, while 200 pixels right sends message 2.
				if (Math.abs(deltaX) < edgeSlop)
					deltaX = -deltaX;
				if (deltaX > 0) {
					// 翻到上一页
					int msg = 2;
					handler.sendEmptyMessage(msg);
				} else if (deltaX < 0) {
					// 翻到下一页
					int msg = 1;
					handler.sendEmptyMessage(msg);
				}
			}
			return true;
		}
		return false;
	}
	
}
