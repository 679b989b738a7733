/*
 * A type 6 marker whose single line is half of minWidth tall. It is placed in the space
 * findByHeight returns for its height plus descent, shrinking that space; otherwise it goes at the
 * page edge below the previous box, spanning lineWidth.
 */
package com.zalratec.layout;

import com.a.view.MeasureTool;

public final class Bullet extends Box {
	public Bullet() {
		super(0, 0);
		this.type = 6;
	}

	@Override
	protected final void onLayoutChanged() {
		TextLine line = new TextLine();
		MeasureTool tool = MeasureTool.getInstance();
		line.ascent = tool.getHalfFontSize();
		line.lineHeight = this.minWidth / 2.0F;
		line.descent = tool.getHalfFontSize();
		line.owner = this;
		line.index = this.lines.size();
		TextLine prev = null;
		if (this.prev != null) {
			prev = this.prev.lastSegment();
		}

		float totalHeight = line.lineHeight + line.descent;
		RemainSpace space = RemainSpace.findByHeight(this.exclusions,
				totalHeight);
		if (space == null) {
			line.left = tool.getPageHorizontalSpacing();
			if (prev != null) {
				line.top = prev.getBottom();
			}

			line.width = this.lineWidth;
		}
		else {
			line.left = space.area.left;
			line.top = space.area.top;
			line.width = space.area.width();
			space.shiftTop(totalHeight);
		}

		this.lines.add(line);
	}
}
