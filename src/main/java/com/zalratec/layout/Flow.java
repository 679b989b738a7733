/*
 * A container box lays out its child boxes as a nested run, then positions the whole group as one
 * segment on the page. addChild links the children in order and takes the range and top offsets
 * from them, while setText and attach pass through to every child. onLayoutChanged sizes the
 * segment from fixedWidth, fixedHeight and the children's extent, then places it using the same
 * alignment and exclusion rules Word uses. It can reserve a wrap space beside the segment and
 * finally translates every child line into it. lastSegment returns that single segment, which
 * alignBelow and layoutLines treat as the box's one line.
 */
package com.zalratec.layout;

import com.a.view.MeasureTool;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Flow extends Box {
	protected List<Box> children;
	/**
	 * Both are -1 when unset; fixedWidth is a fraction of the smaller screen side, and fixedHeight
	 * is a fraction of the screen width.
	 */
	private float fixedWidth;
	private float fixedHeight;
	/**
	 * Vertical placement of the children inside a taller segment: 2 pushes them to the bottom, 3
	 * centres them, and other values keep them at the top.
	 */
	protected int alignMode;

	public Flow() {
		super(-1, -1);
		this.children = new ArrayList();
		this.fixedWidth = -1.0F;
		this.fixedHeight = -1.0F;
		this.alignMode = 1;
		this.type = 7;
	}

	private float maxChildWidth() {
		float width = 0.0F;

		float candidate;
		// Children whose getSize returns null count as zero width; the result is the widest of the
		// rest.
		for (Iterator iterator = this.children.iterator(); iterator.hasNext(); width = candidate > width ? candidate
				: width) {
			Box child = (Box) iterator.next();
			float[] size = child.getSize();
			candidate = 0.0F;
			if (size != null) {
				float childWidth = size[0];
				candidate = width;
				if (width < childWidth) {
					candidate = childWidth;
				}
			}
		}

		return width;
	}

	private float maxChildBottom() {
		float result = 0.0F;

		float bottom;
		// Gives the lowest bottom among the children's last segments, or zero when none has one.
		for (Iterator iterator = this.children.iterator(); iterator.hasNext(); result = bottom > result ? bottom
				: result) {
			Box child = (Box) iterator.next();
			bottom = 0.0F;
			TextLine line = child.lastSegment();
			if (line != null) {
				bottom = line.getBottom();
			}
		}

		return result;
	}

	public final List<Box> getChildren() {
		return this.children;
	}

	/**
	 * Children are laid out against the page edge, so every line of each child, and every tag of
	 * those lines, moves by the same offset.
	 */
	protected final void shiftChildren(float x, float y) {
		Iterator childIterator = this.children.iterator();

		while (childIterator.hasNext()) {
			Box child = (Box) childIterator.next();
			Iterator lineIterator = child.lines.iterator();

			while (lineIterator.hasNext()) {
				TextLine seg = (TextLine) lineIterator.next();
				seg.left += x;
				seg.top += y;
				if (seg.tags != null) {
					Iterator tagIterator = seg.tags.iterator();

					while (tagIterator.hasNext()) {
						TextLine tag = (TextLine) tagIterator.next();
						tag.left += x;
						tag.top += y;
					}
				}
			}
		}

	}

	@Override
	public final void attach(Paragraph paragraph, int line) {
		super.attach(paragraph, line);
		Iterator iterator = this.children.iterator();

		while (iterator.hasNext()) {
			Box child = (Box) iterator.next();
			child.attach(paragraph, 0);
		}

	}

	public final void addChild(Box child) {
		// Only the first child sets start; end follows each child with a positive end, rawTop
		// comes from the first child that has one, and top comes from the last such child.
		Box prevChild = null;
		int size = this.children.size();
		if (size > 0) {
			prevChild = (Box) this.children.get(size - 1);
		}

		this.children.add(child);
		if (this.start == -1) {
			this.start = child.getStart();
		}

		if (this.end == -1 || child.getEnd() > 0) {
			this.end = child.getEnd();
		}

		int rawTop = child.getRawTop();
		int top = child.getTop();
		if (rawTop != -1) {
			if (this.rawTop == -1) {
				this.rawTop = rawTop;
			}

			this.top = top;
		}

		// Children are linked only to each other, so the first child's prev is not this flow.
		if (prevChild != null) {
			link(prevChild, child);
		}

	}

	@Override
	public final void setText(String text) {
		super.setText(text);
		Iterator iterator = this.children.iterator();

		while (iterator.hasNext()) {
			Box child = (Box) iterator.next();
			child.setText(text);
		}

	}

	@Override
	protected final void onLayoutChanged() {
		this.segment = new TextLine();
		this.segment.tags = new ArrayList();
		this.segment.owner = this;
		this.segment.index = 0;
		this.segment.start = this.start;
		this.segment.end = this.end;
		TextLine segment = this.segment;
		float lastTop = RemainSpace.bottomOf(this.exclusions);
		float segTop = 0.0F;
		TextLine lastSegment = null;
		if (this.prev != null) {
			lastSegment = this.prev.lastSegment();
		}

		// The provisional top is the larger of the previous box's bottom and the exclusions'
		// bottom, or just the exclusions' bottom when there is no previous box.
		if (lastSegment != null && !(lastTop > lastSegment.getBottom())) {
			segTop = lastSegment.getBottom();
		}
		else {
			segTop = lastTop;
		}

		segment.top = segTop;
		this.lines.add(this.segment);
		MeasureTool tool = MeasureTool.getInstance();
		if (this.fixedWidth == -1.0F) {
			this.segment.width = (float) tool.getScreenWidth();
		}
		else {
			// For example, on a 1080 by 1920 screen a fixedWidth of 0.5 gives 540, which is
			// widened to fit a 600 wide child and then capped at lineWidth.
			this.segment.width = scaledDimension(2, this.fixedWidth);
			float maxChildWidth = this.maxChildWidth();
			if (this.segment.width < maxChildWidth) {
				this.segment.width = maxChildWidth;
			}

			if (this.segment.width > this.lineWidth) {
				this.segment.width = this.lineWidth;
			}
		}

		// Children get their own exclusion list, with the segment width as their limit; if they
		// left any spaces, the first one's bottom sets the height, otherwise the lowest child
		// bottom does.
		List remains = layoutAll(this.children, this.available,
				this.segment.width);
		float maxBottom = this.maxChildBottom();
		MeasureTool screen = MeasureTool.getInstance();
		if (remains.size() == 0) {
			this.segment.lineHeight = maxBottom;
		}
		else {
			RemainSpace firstSpace = (RemainSpace) remains.get(0);
			this.segment.lineHeight = firstSpace.area.bottom;
		}

		// Height is at least this minimum and at most the screen height, so with fixedHeight unset
		// it always equals the screen height; a fixedHeight of 0.5 on a 1080 wide screen gives a
		// minimum of 540.
		float minHeight = this.fixedHeight == -1.0F ? (float) screen
				.getScreenHeight() : (float) screen.getScreenWidth()
				* this.fixedHeight;
		this.segment.lineHeight = Math.max(this.segment.lineHeight, minHeight);
		if (this.segment.lineHeight > (float) screen.getScreenHeight()) {
			this.segment.lineHeight = (float) screen.getScreenHeight();
		}

		float newTop = RemainSpace.bottomOf(this.exclusions);
		RemainSpace space = RemainSpace.findFitting(this.exclusions,
				this.segment.width, this.segment.lineHeight);
		lastSegment = null;
		if (this.prev != null) {
			lastSegment = this.prev.lastSegment();
		}

		if (this.alignment == 1) {
			if (space != null) {
				this.segment.left = space.area.left;
				this.segment.top = space.area.top;
				space.shiftTop(this.segment.lineHeight);
			}
			else {
				this.segment.left = (float) MeasureTool.getInstance()
						.getPageHorizontalSpacing();
				if (lastSegment != null) {
					this.segment.top = newTop > lastSegment.getBottom() ? newTop
							: lastSegment.getBottom();
				}
			}
		}
		else if (this.alignment == 2) {
			if (space != null) {
				this.segment.left = space.area.left + space.area.width()
						- this.segment.width;
				this.segment.top = space.area.top;
				space.shiftTop(this.segment.lineHeight);
			}
			else {
				float availWidth = (float) MeasureTool.getInstance()
						.getPageHorizontalSpacing();
				this.segment.left = availWidth + this.lineWidth
						- this.segment.width;
				if (lastSegment != null) {
					this.segment.top = !(newTop > lastSegment.getBottom()) ? lastSegment
							.getBottom() : newTop;
				}
			}
		}
		else if (this.alignment == 3) {
			if (space != null) {
				this.segment.left = space.area.left
						+ (space.area.width() - this.segment.width) / 2.0F;
				this.segment.top = space.area.top;
				space.shiftTop(this.segment.lineHeight);
			}
			else {
				float availWidth = (float) MeasureTool.getInstance()
						.getPageHorizontalSpacing();
				this.segment.left = availWidth
						+ (this.lineWidth - this.segment.width) / 2.0F;
				if (lastSegment != null) {
					this.segment.top = !(newTop > lastSegment.getBottom()) ? lastSegment
							.getBottom() : newTop;
				}
			}
		}

		// text wraps around the block on the side it leaves free
		RemainSpace newSpace;
		// Only a left or right aligned flow with a fixed height reserves a wrap space, leaving
		// half a font size between the flow and the freed area.
		if (this.wrapping && this.alignment != 3 && this.fixedHeight != -1.0F) {
			if (this.alignment == 1) {
				tool = MeasureTool.getInstance();
				float bottom = this.segment.getBottom();
				float left = this.segment.left + this.segment.width
						+ (float) tool.getHalfFontSize();
				float right = space == null ? this.lineWidth
						+ (float) tool.getPageHorizontalSpacing()
						: space.area.right;

				newSpace = new RemainSpace(this, 2, left, this.segment.top,
						right, bottom);
				this.exclusions.add(newSpace);
				this.exclusion = newSpace;
			}
			else if (this.alignment == 2) {
				tool = MeasureTool.getInstance();
				float bottom = this.segment.getBottom();
				float right = this.segment.left - tool.getHalfFontSize();
				float top = this.segment.top;
				float left;
				if (space == null) {
					left = tool.getPageHorizontalSpacing();
				}
				else {
					left = space.area.left;
				}

				newSpace = new RemainSpace(this, 2, left, top,
						right, bottom);
				this.exclusions.add(newSpace);
				this.exclusion = newSpace;
			}
		}

		MeasureTool pageTool = MeasureTool.getInstance();
		float shiftX = this.segment.left
				- (float) pageTool.getPageHorizontalSpacing();
		float shiftTop = this.segment.top;
		float offset = 0.0F;
		// For example, a 540 tall segment over children reaching 300 offsets them by 120 when
		// centred, or by 240 when bottom-aligned.
		if (this.segment.lineHeight > maxBottom) {
			if (this.alignMode == 3) {
				offset = (this.segment.lineHeight - maxBottom) / 2.0F;
			}
			else if (this.alignMode == 2) {
				offset = this.segment.lineHeight - maxBottom;
			}
		}

		// Without fixedHeight, the content top is also subtracted from the vertical shift.
		this.shiftChildren(shiftX, (this.fixedHeight == -1.0F ? offset
				- (float) MeasureTool.getInstance().getContentTop() : offset)
				+ shiftTop);
	}

	public final void setFixedWidth(float fixedWidth) {
		this.fixedWidth = fixedWidth;
	}

	public final void setFixedHeight(float fixedHeight) {
		this.fixedHeight = fixedHeight;
	}

	public final void setAlignMode(int alignMode) {
		this.alignMode = alignMode;
	}

	@Override
	protected final TextLine lastSegment() {
		return this.segment;
	}

	@Override
	public final String toString() {
		String str = this.getClass().getSimpleName() + "\n";

		Box child;
		for (Iterator iterator = this.children.iterator(); iterator.hasNext(); str = str
				+ child.toString()) {
			child = (Box) iterator.next();
		}

		return str;
	}

	@Override
	public final boolean hasLabel() {
		// Reports a label only once layout has built the segment, and then only if some child has
		// one.
		if (this.segment != null) {
			Iterator iterator = this.children.iterator();

			while (iterator.hasNext()) {
				Box child = (Box) iterator.next();
				if (child.hasLabel()) {
					return true;
				}
			}
		}

		return false;
	}
}
