/*
 * Builds the single line of a page-break spacer: it starts at the bottom of any exclusions, or
 * else of the previous sibling's last line, and is tall enough to use up the rest of the page.
 */
package com.zalratec.layout;

import com.a.view.MeasureTool;

/**
 * 换页符，占满本页剩余的高度
 * 
 */
public final class PageFooter extends Spacer {
	public PageFooter() {
		// PageView.drawLine draws type 10 lines as a page-break debug box, and isOnlyIllustrated
		// counts them as breaks.
		type = 10;
	}

	@Override
	protected final void onLayoutChanged() {
		float xdpi = 0;
		MeasureTool mt = MeasureTool.getInstance();
		xdpi = mt.getHalfFontSize();
		float middle_of_page = xdpi;
		float height_of_page = mt.getContentHeight();
		// Usable height is the content height less one full font size, a half font size at each
		// end.
		float useable_height = height_of_page - middle_of_page * 2;
		float top = 0;
		if (this.exclusions.size() > 0) {// 存在环绕
			top = RemainSpace.bottomOf(this.exclusions);
		} else if (this.prev != null) {// 存在兄长
			TextLine textLine = this.prev.lastSegment();
			if (textLine != null) {
				top = textLine.getBottom();
			}
		}
		// For example, available 100, usable 900 and top 300 give 700; a negative result falls
		// back to the whole usable height.
		float moveable_space = this.available + useable_height - top;
		if (moveable_space < 0) {
			moveable_space = useable_height;
		}
		this.exclusions.clear();
		// 生成换页的行
		TextLine lineBreak = new TextLine();
		lineBreak.owner = this;
		lineBreak.index = lines.size();
		lineBreak.ascent = mt.getHalfFontSize();
		lineBreak.descent = mt.getHalfFontSize();
		lineBreak.lineHeight = moveable_space;
		lineBreak.width = this.lineWidth;
		lineBreak.left = mt.getPageHorizontalSpacing();
		lineBreak.top = top;
		this.lines.add(lineBreak);
	}
}
