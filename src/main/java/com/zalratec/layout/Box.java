/*
 * A layout box covers a range of a shared text string. Setters store its style and raw sizing
 * values, and subclasses place its own TextLine segments on the page. loadSettings turns the raw
 * factor and margins into pixel sizes from MeasureTool, and it bounds the box horizontally using
 * the neighbouring elements named by the prev and next ranges. The static layoutAll and
 * layoutLines hand every box in a list one shared list of RemainSpace exclusions, which are the
 * free areas left beside wrapped blocks, and refresh the boxes in list order. Boxes are doubly
 * linked through prev and next, so a box with no lines can fall back on an earlier box's last
 * segment, and alignBelow can walk back along a row to push earlier boxes down.
 */
package com.zalratec.layout;

import com.a.view.MeasureTool;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Box extends TextLayout {
	/**
	 * Horizontal placement read by subclasses: 1 aligns left, 2 aligns right and 3 centres within
	 * the available width.
	 */
	protected int alignment;
	/**
	 * Shared list of RemainSpace areas, so spaces added by one box of a run are seen by the boxes
	 * laid out after it.
	 */
	protected List exclusions;
	/**
	 * Single segment built by Flow; layoutLines appends it in place of the box's lines when the
	 * type is 7.
	 */
	protected TextLine segment;

	/**
	 * This and the following start and end pairs are ranges into text; each is treated as empty
	 * when start is not below end.
	 */
	private int bgSrcStart;

	private int bgSrcEnd;

	private int labelStart;

	private int labelEnd;

	private int suffixStart;

	private int suffixEnd;

	private int prevStart;

	private int prevEnd;

	private int nextStart;

	private int nextEnd;
	/**
	 * Picks the reference length for scaledDimension: 1 is the font size, 2 the smaller screen
	 * side, 3 the smaller content side, and any other value gives zero.
	 */
	protected int sizeMode;
	protected float factor;
	protected float rawMarginLeft;

	protected float rawMarginRight;

	protected float rawMarginTop;

	protected float rawMarginBottom;

	protected int color;

	protected int bgColor;

	protected boolean wrapping;

	private boolean bold;

	private boolean italic;

	private float skew;

	protected int lineStyle;

	protected float available;

	protected float minWidth;

	protected float marginLeft;

	protected float marginRight;

	protected float marginTop;

	protected float marginBottom;

	/**
	 * Caps lineWidth only when positive; zero or less leaves the full content width.
	 */
	protected float limit;

	/**
	 * Set from neighbouring elements in loadSettings; -1 means unset, and both are reset together
	 * when they would cross.
	 */
	protected float leftBound;

	protected float rightBound;

	protected Box prev;

	protected Box next;

	private boolean finished;

	private int kind;

	private int resolvedKind;
	/**
	 * Wrap space this box added to exclusions, kept so alignBelow can shift it when the row moves
	 * down.
	 */
	protected RemainSpace exclusion;
	protected int rawTop;
	protected int top;
	private String tag;

	public Box(int s, int e) {
		super((String) null, s, e);
		this.alignment = 1;
		this.sizeMode = 1;
		this.factor = 1.0F;
		this.rawMarginLeft = 0.0F;
		this.rawMarginRight = 0.0F;
		this.rawMarginTop = 0.0F;
		this.rawMarginBottom = 0.0F;
		this.wrapping = false;
		this.bold = false;
		this.italic = false;
		this.skew = 0.0F;
		this.lineStyle = 0;
		this.available = 0.0F;
		this.minWidth = 0.0F;
		this.marginLeft = 0.0F;
		this.marginRight = 0.0F;
		this.marginTop = 0.0F;
		this.marginBottom = 0.0F;
		this.limit = 0.0F;
		this.leftBound = -1.0F;
		this.rightBound = -1.0F;
		this.finished = false;
		this.kind = 0;
		this.resolvedKind = 0;
		this.rawTop = -1;
		this.top = -1;
		this.tag = null;
	}

	private void resolveHeight() {

		// For example, a content width of 1000 with a limit of 600 gives a lineWidth of 600.
		MeasureTool tool = MeasureTool.getInstance();
		if (this.limit > 0.0F) {
			this.lineWidth = Math.min((float) tool.getContentWidth(),
					this.limit);
		}
		else {
			this.lineWidth = (float) tool.getContentWidth();
		}

	}

	protected static float scaledDimension(int sizeMode, float factor) {
		float base = 0.0F;
		// A zero factor gives zero without querying MeasureTool; otherwise sizeMode 1 with a font
		// size of 32 and factor 0.5 gives 16.
		if (factor != 0.0F) {
			base = dimensionFor(sizeMode) * factor;
		}

		return base;
	}

	public static List layoutAll(List blocks, float available, float limit) {
		// Each box in blocks gets this fresh list and is refreshed in order; the list is returned
		// with the spaces the boxes left, which Flow reads to size itself.
		List exclusions = new ArrayList();
		Iterator iter = blocks.iterator();

		while (iter.hasNext()) {
			Box item = (Box) iter.next();
			item.exclusions = exclusions;
			item.available = available;
			item.limit = limit;
			item.refresh();
		}

		return exclusions;
	}

	public static void link(Box prev, Box next) {
		// Either side may be null; a null prev clears next.prev, and a null next clears prev.next.
		if (prev != null) {
			prev.next = next;
		}

		if (next != null) {
			next.prev = prev;
		}

	}

	private static void flushLine(LayoutSection doc, PageView line) {
		// Pages holding only illustrations are dropped; other pages are marked full and frozen
		// before being added to the section.
		if (!line.isOnlyIllustrated()) {
			line.markFull();
			line.freeze();
			doc.addLine(line);
		}

	}

	public static void layoutLines(LayoutSection doc, List blocks) {
		// One exclusion list spans the whole run while pages are replaced as they fill; each box's
		// available value is the current page's scroll offset when it is refreshed.
		List exclusions = new ArrayList();
		PageView line = new PageView(doc);
		Iterator it = blocks.iterator();

		while (true) {
			while (it.hasNext()) {
				Box cur = (Box) it.next();
				cur.exclusions = exclusions;
				cur.available = (float) line.getScrollOffset();
				cur.refresh();
				if (cur.type == 7) {
					// When the page refuses a segment, the page is flushed and a new page is
					// started with that segment.
					if (!line.appendLine(cur.segment)) {
						flushLine(doc, line);
						line = new PageView(doc);
						line.appendLine(cur.segment);
					}
				}
				else {
					Iterator segs = cur.lines.iterator();

					while (segs.hasNext()) {
						TextLine seg = (TextLine) segs.next();
						if (!line.appendLine(seg)) {
							flushLine(doc, line);
							line = new PageView(doc);
							line.appendLine(seg);
						}
					}
				}
			}

			// The last page is flushed only when it holds lines, so an empty block list adds
			// nothing.
			if (line.lines.size() > 0) {
				flushLine(doc, line);
			}

			return;
		}
	}

	protected static float dimensionFor(int sizeMode) {
		float width = 0.0F;
		float height = 0.0F;
		MeasureTool tool = MeasureTool.getInstance();
		// Mode 1 uses the font size for both sides; for example, a 1080 by 1920 screen in mode 2
		// yields 1080.
		if (sizeMode == 1) {
			width = tool.getFontSize();
			height = width;
		}
		else if (sizeMode == 2) {
			width = (float) tool.getScreenWidth();
			height = (float) tool.getScreenHeight();
		}
		else if (sizeMode == 3) {
			width = (float) tool.getContentWidth();
			height = (float) tool.getContentHeight();
		}

		// the smaller of the two dimensions
		return width > height ? height : width;
	}

	public final int getTop() {
		int result = -1;
		// top is cached on first call as rawTop plus the range length; for example, rawTop 100
		// with start 10 and end 14 gives 104. While rawTop is -1 the result is -1, even after
		// setTop.
		if (this.rawTop != -1) {
			if (this.top == -1) {
				this.top = this.rawTop + this.end - this.start;
			}

			result = this.top;
		}

		return result;
	}

	protected final String dumpSegments() {
		String result = null;
		// Lines are read from the segment's tags and words from each line's tags; each entry
		// prints its position and the text it covers.
		if (this.segment == null) {
			return null;
		}
		else {
			result = "mockline: x=" + this.segment.left + " y="
					+ this.segment.top + " \n";
			List lines = this.segment.tags;

			for (int i = 0; i < lines.size(); ++i) {
				TextLine line = (TextLine) lines.get(i);
				result = result + "Line " + i + ": x=" + line.left + " y="
						+ line.top + " "
						+ this.text.substring(line.start, line.end) + "\n";
				List words = line.tags;
				if (words != null) {
					for (int j = 0; j < words.size(); ++j) {
						TextLine word = (TextLine) words.get(j);
						result = result + "Line " + j + ": x=" + word.left
								+ " y=" + word.top + " "
								+ this.text.substring(word.start, word.end)
								+ "\n";
					}
				}
			}

			return result;
		}
	}

	public final String getTag() {
		return this.tag;
	}

	protected float[] getSize() {
		return null;
	}

	protected final float resolvedHeight() {
		// A lineWidth of zero or less triggers resolveHeight, so the value reflects the limit in
		// force at first use.
		if (this.lineWidth <= 0.0F) {
			this.resolveHeight();
		}

		return this.lineWidth;
	}

	public final void setFactor(float factor) {
		this.factor = factor;
	}

	// Places the line so that its bottom matches the previous line's bottom;
	// when it is taller than that row, the preceding boxes of the row are moved down.
	protected final void alignBelow(TextLine line, TextLine prev) {
		// A line no taller than prev only moves its own top; for example, prev top 100 and height
		// 20 with line height 12 gives top 108.
		if (line.lineHeight <= prev.lineHeight) {
			line.top = prev.top + prev.lineHeight - line.lineHeight;
		}
		else {
			float bottom = prev.top + prev.lineHeight;
			Box box = (Box) prev.owner;
			TextLine ref = prev;
			TextLine cur = prev;

			// Index 0 marks a box's first segment, so the walk steps back through boxes that
			// continue the row and takes as ref the tallest segment sharing prev's bottom.
			while (cur.index == 0) {
				box = box.prev;
				if (box == null) {
					break;
				}

				cur = box.lastSegment();
				if (cur == null) {
					break;
				}

				if (cur.top + cur.lineHeight == bottom
						&& cur.lineHeight > ref.lineHeight) {
					ref = cur;
				}
			}

			if (line.lineHeight <= ref.lineHeight) {
				line.top = prev.top + prev.lineHeight - line.lineHeight;
			}
			else {
				// For example, prev top 100 and height 20, ref top 90 and height 30, and line
				// height 40 give line top 90 and a delta of 10.
				line.top = ref.top;
				float delta = line.top + line.lineHeight - prev.top
						- prev.lineHeight;
				box = (Box) prev.owner;

				// Starting at prev's owner, each box's last segment, a Flow's children and its
				// wrap space move by delta; the walk stops after a box whose last segment is
				// missing or not its first.
				while (true) {
					TextLine lastLine = box.lastSegment();
					if (lastLine != null) {
						lastLine.top += delta;
					}

					Flow flow;
					if (box.getType() == 7) {
						flow = (Flow) box;
						flow.shiftChildren(0.0F, delta);
					}

					RemainSpace exclusion = box.exclusion;
					if (exclusion != null) {
						exclusion.shiftTop(delta);
						if (exclusion.isEmpty()) {
							RemainSpace.removeSpace(this.exclusions, exclusion);
						}
					}

					box = box.prev;
					if (box == null || lastLine == null
							|| lastLine.index != 0) {
						break;
					}
				}
			}
		}

	}

	public void setText(String text) {
		this.text = text;
	}

	public final void setWrapping(boolean wrapping) {
		this.wrapping = wrapping;
	}

	@Override
	protected void loadSettings() {
		// defaultWidth, lineWidth and the two typefaces recorded here are what hasChanged compares
		// with MeasureTool.
		this.lines.clear();
		MeasureTool tool = MeasureTool.getInstance();
		this.defaultWidth = tool.getFontSize();
		this.resolveHeight();
		this.typeface = tool.getTitleTypeface();
		this.boldTypeface = tool.getTypeface();
		// The five sizes come from factor and the four margins, in that order, each scaled by
		// sizeMode.
		this.minWidth = scaledDimension(this.sizeMode, this.factor);
		this.marginLeft = scaledDimension(this.sizeMode, this.rawMarginLeft);
		this.marginRight = scaledDimension(this.sizeMode, this.rawMarginRight);
		this.marginTop = scaledDimension(this.sizeMode, this.rawMarginTop);
		this.marginBottom = scaledDimension(this.sizeMode, this.rawMarginBottom);
		// The prev and next ranges hold keys into the owning LayoutSection, so paragraph must be a
		// LayoutSection here. An empty range gives a null key.
		String prevText = this.prevStart >= this.prevEnd ? null : this.text
				.substring(this.prevStart, this.prevEnd);
		Box prev = ((LayoutSection) this.paragraph).getElement(prevText);
		if (prev != null) {
			TextLine lastLine = prev.lastSegment();
			if (lastLine != null) {
				this.leftBound = lastLine.left;
			}
		}

		String nextText = this.nextStart >= this.nextEnd ? null : this.text
				.substring(this.nextStart, this.nextEnd);
		Box next = ((LayoutSection) this.paragraph).getElement(nextText);
		if (next != null) {
			TextLine nextLine = next.lastSegment();
			if (nextLine != null) {
				this.rightBound = nextLine.left + nextLine.width;
			}
		}

		// A right bound at or left of the left bound leaves no room, so both fall back to unset.
		if (this.rightBound != -1.0F && this.rightBound <= this.leftBound) {
			this.rightBound = -1.0F;
			this.leftBound = -1.0F;
		}

	}

	public final void setMarginLeft(float rawMarginLeft) {
		this.rawMarginLeft = rawMarginLeft;
	}

	public final void setBgSrcRange(int bgSrcStart, int bgSrcEnd) {
		this.bgSrcStart = bgSrcStart;
		this.bgSrcEnd = bgSrcEnd;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setBold(boolean bold) {
		this.bold = bold;
	}

	public final void setItalic(boolean italic) {
		this.italic = italic;
	}

	public final void setMarginRight(float rawMarginRight) {
		this.rawMarginRight = rawMarginRight;
	}

	public final void setSizeMode(int sizeMode) {
		this.sizeMode = sizeMode;
	}

	public final void setLabelRange(int labelStart, int labelEnd) {
		this.labelStart = labelStart;
		this.labelEnd = labelEnd;
	}

	@Override
	public final synchronized boolean hasChanged() {
		MeasureTool tool = MeasureTool.getInstance();
		return this.defaultWidth != tool.getFontSize()
				|| this.lineWidth != (float) tool.getContentWidth()
				|| this.boldTypeface != tool.getTypeface()
				|| this.typeface != tool.getTitleTypeface();
	}

	public final void setMarginTop(float rawMarginTop) {
		this.rawMarginTop = rawMarginTop;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setPrevRange(int prevStart, int prevEnd) {
		this.prevStart = prevStart;
		this.prevEnd = prevEnd;
	}

	public final void setMarginBottom(float rawMarginBottom) {
		this.rawMarginBottom = rawMarginBottom;
	}

	public final void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public final void setNextRange(int nextStart, int nextEnd) {
		this.nextStart = nextStart;
		this.nextEnd = nextEnd;
	}

	public final void setSkew(float skew) {
		this.skew = skew;
	}

	public final void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public final void setSuffixRange(int suffixStart, int suffixEnd) {
		this.suffixStart = suffixStart;
		this.suffixEnd = suffixEnd;
	}

	public final void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	public final void setEnd(int end) {
		this.end = end;
	}

	public final void setRawTop(int rawTop) {
		this.rawTop = rawTop;
	}

	public final void setTop(int top) {
		this.top = top;
	}

	protected TextLine lastSegment() {
		// A box without lines reports the previous box's last segment, recursing back along the
		// chain, and returns null when no earlier box has one.
		TextLine result = null;
		int size = this.lines.size();
		if (size > 0) {
			result = (TextLine) this.lines.get(size - 1);
		}
		else if (this.prev != null) {
			result = this.prev.lastSegment();
		}

		return result;
	}

	public final int getColor() {
		return this.color;
	}

	public final int getBgColor() {
		return this.bgColor;
	}

	public final String getBgSrc() {
		// Empty or reversed ranges give null rather than an empty string.
		return this.bgSrcStart >= this.bgSrcEnd ? null : this.text.substring(
				this.bgSrcStart, this.bgSrcEnd);
	}

	public final String getLabel() {
		return this.labelStart >= this.labelEnd ? null : this.text.substring(
				this.labelStart, this.labelEnd);
	}

	public final boolean isBold() {
		return this.bold;
	}

	public final boolean isItalic() {
		return this.italic;
	}

	public final float getSkew() {
		return this.skew;
	}

	public final int getLineStyle() {
		return this.lineStyle;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	public final void finish() {
		this.finished = true;
	}

	public boolean hasLabel() {
		return this.labelStart < this.labelEnd;
	}

	public final void setKindDefault() {
		// Both fields are set, so getResolvedKind returns 11 afterwards.
		this.resolvedKind = this.kind = 11;
	}

	public final int getResolvedKind() {
		return this.resolvedKind;
	}

	public final int getRawTop() {
		return this.rawTop;
	}
}
