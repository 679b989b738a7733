/*
 * A fixed-size inline item whose sides are scale factors times the sizeMode reference length,
 * shrunk proportionally to fit lineWidth. onLayoutChanged replaces its lines with one segment of
 * that size. It places the segment in the exclusion space findFitting returns, or else at the page
 * edge below the previous box. With wrapping on, it reserves a new space beside itself for the
 * boxes that follow. The word range and broken flag are only stored and returned.
 */
package com.zalratec.layout;

import com.a.view.MeasureTool;

public final class Word extends Box {
	private int textStart;
	private int textEnd;
	private float scaleWidth;
	private float scaleHeight;
	private boolean broken;

	public Word(int start, int end) {
		super(start, end);
		this.type = 4;
	}

	private static float pickDimension(boolean large) {
		MeasureTool tool = MeasureTool.getInstance();
		return large ? (float) tool.getFontSize() : (float) tool
				.getHalfFontSize();
	}

	@Override
	public final float[] getSize() {
		float base = dimensionFor(this.sizeMode);
		// Negative scales fall back to 1, while the default of 0 gives zero size; a font size of
		// 32 in mode 1 with scales 10 and 5 gives 320 by 160.
		if (this.scaleWidth < 0.0F) {
			this.scaleWidth = 1.0F;
		}

		if (this.scaleHeight < 0.0F) {
			this.scaleHeight = 1.0F;
		}

		float width = this.scaleWidth * base;
		float height = this.scaleHeight * base;
		float maxWidth = this.resolvedHeight();
		// Items that are too wide shrink but keep their aspect ratio; with resolvedHeight 200, 320
		// by 160 becomes 200 by 100.
		if (width > maxWidth) {
			height = height * maxWidth / width;
			width = maxWidth;
		}

		return new float[] { width, height };
	}

	public final String getWordText() {
		return this.textStart >= this.textEnd ? null : this.text.substring(
				this.textStart, this.textEnd);
	}

	public final boolean isBroken() {
		return this.broken;
	}

	public final void markBroken() {
		this.broken = true;
	}

	@Override
	protected final void onLayoutChanged() {
		// Lines are cleared first, so the single line always gets index 0.
		this.lines.clear();
		float[] size = this.getSize();
		float width = size[0];
		float height = size[1];
		TextLine line = new TextLine();
		line.ascent = pickDimension(false);
		line.lineHeight = height;
		line.width = width;
		line.textWidth = width;
		line.descent = pickDimension(false);
		line.owner = this;
		line.start = this.start;
		line.end = this.end;
		line.index = this.lines.size();
		this.lines.add(line);
		float newTop = RemainSpace.bottomOf(this.exclusions);
		TextLine segment = (TextLine) this.lines.get(0);
		RemainSpace space = RemainSpace.findFitting(this.exclusions,
				segment.width, segment.lineHeight);
		TextLine prev = null;
		if (this.prev != null) {
			prev = this.prev.lastSegment();
		}

		// With a space, the word takes the space's top, sits at its left, right or centre, and
		// shrinks the space by its content height; without one, it uses the page edge and the
		// larger of the exclusions' bottom and the previous bottom.
		if (this.alignment == 1) {
			if (space != null) {
				segment.left = space.area.left;
				segment.top = space.area.top;
				space.shiftTop(segment.getContentHeight());
			}
			else {
				segment.left = (float) MeasureTool.getInstance()
						.getPageHorizontalSpacing();
				if (prev != null) {
					segment.top = newTop > prev.getBottom() ? newTop : prev
							.getBottom();
				}
			}
		}
		else if (this.alignment == 2) {
			if (space != null) {
				segment.left = space.area.left + space.area.width()
						- segment.width;
				segment.top = space.area.top;
				space.shiftTop(segment.getContentHeight());
			}
			else {
				float pageLeft = (float) MeasureTool.getInstance()
						.getPageHorizontalSpacing();
				segment.left = pageLeft + this.lineWidth - segment.width;
				if (prev != null) {
					segment.top = !(newTop > prev.getBottom()) ? prev
							.getBottom() : newTop;
				}
			}
		}
		else if (this.alignment == 3) {
			if (space == null) {

				float availWidth = (float) MeasureTool.getInstance()
						.getPageHorizontalSpacing();
				segment.left =
					availWidth + (this.lineWidth - segment.width) / 2.0F;
				if (prev != null) {
					segment.top = !(newTop > prev.getBottom()) ? prev
							.getBottom() : newTop;
				}
			}
			else {
				segment.left = space.area.left
						+ (space.area.width() - segment.width) / 2.0F;
				segment.top = space.area.top;
				space.shiftTop(segment.getContentHeight());
			}
		}

		// text wraps around the word on the side it leaves free
		RemainSpace newSpace;
		// A left-aligned word frees the area from its right edge plus one font size to the space's
		// or page's right edge; a right-aligned word frees the area from the space's or page's
		// left to its own left edge minus one font size.
		if (this.wrapping && this.alignment != 3) {
			if (this.alignment == 1) {
				MeasureTool tool = MeasureTool.getInstance();
				float bottom = segment.getBottom();
				float left = segment.left + segment.width
						+ pickDimension(true);
				float right = space == null ? this.lineWidth
						+ (float) tool.getPageHorizontalSpacing()
						: space.area.right;

				newSpace = new RemainSpace(this, 2, left, segment.top,
						right, bottom);
				this.exclusions.add(newSpace);
				this.exclusion = newSpace;
			}
			else if (this.alignment == 2) {
				float bottom = segment.getBottom();
				float right = segment.left - pickDimension(true);
				float top = segment.top;
				float left = space == null ?
					(float) MeasureTool.getInstance()
					.getPageHorizontalSpacing() :
					space.area.left;
				newSpace = new RemainSpace(this, 2, left, top, right,
						bottom);
				this.exclusions.add(newSpace);
				this.exclusion = newSpace;
			}
		}

	}

	public final void setScaleWidth(float scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public final void setWordRange(int textStart, int textEnd) {
		this.textStart = textStart;
		this.textEnd = textEnd;
	}

	public final void setScaleHeight(float scaleHeight) {
		this.scaleHeight = scaleHeight;
	}

	@Override
	public final String toString() {
		// Debug text: the class name, a fixed marker line, the covered text, the label, and the
		// dumpSegments output.
		String str = this.getClass().getSimpleName() + "\n";
		String str1 = str + "str:图\n";
		str = str1 + this.text.substring(this.start, this.end) + "\n";
		str = str + this.getLabel() + "\n";
		str1 = str + this.dumpSegments();
		return str1;
	}
}
