/*
 * A vertical gap of type 5 whose single line is minWidth tall. It fills the most recent exclusion
 * space from lastSpace, shrinking it by the gap height plus descent and removing it once empty.
 * With no space, it spans lineWidth at the page edge below the previous box's last segment.
 */
package com.zalratec.layout;

import com.a.view.MeasureTool;

public class Spacer extends Box {
	public Spacer() {
		super(0, 0);
		this.type = 5;
	}

	@Override
	protected void onLayoutChanged() {
		RemainSpace prevSpace = RemainSpace.lastSpace(this.exclusions);
		MeasureTool tool = MeasureTool.getInstance();
		TextLine prev = null;
		if (this.prev != null) {
			prev = this.prev.lastSegment();
		}

		TextLine line = new TextLine();
		line.ascent = tool.getHalfFontSize();
		line.lineHeight = this.minWidth;
		line.descent = tool.getHalfFontSize();
		line.owner = this;
		line.index = this.lines.size();
		if (prevSpace == null) {
			line.left = tool.getPageHorizontalSpacing();
			if (prev != null) {
				line.top = prev.getBottom();
			}

			line.width = this.lineWidth;
		}
		else {
			line.left = prevSpace.area.left;
			line.top = prevSpace.area.top;
			line.width = prevSpace.area.width();
			prevSpace.shiftTop(line.lineHeight + line.descent);
			if (prevSpace.isEmpty()) {
				RemainSpace.removeSpace(this.exclusions, prevSpace);
			}
		}

		this.lines.add(line);
	}
}
