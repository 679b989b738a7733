/*
 * Lays out a page's elements in reading order inside source.width, writing each element's position
 * back into it and the total height into source.height. The instance methods share one cursor:
 * offsetX and offsetY mark where the next item goes, and lineHeight holds the tallest item on the
 * current row. A row break sets offsetX to leftMargin and moves offsetY down, normally by
 * lineHeight plus verticalGap. Text is split by splitLines, cut by extractLines and placed by
 * layoutCells, and buttons go through layoutTextItem. The cursor is never reset, so a second
 * layoutContent call continues below the first.
 */
package com.norrobex.protocol;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.content.element.ButtonElement;
import com.norrobex.protocol.content.element.CountdownButtonElement;
import com.norrobex.protocol.content.element.HyperlinkElement;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.content.element.InputBoxElement;
import com.norrobex.protocol.content.element.PageElement;
import com.norrobex.protocol.content.element.TextElement;
import com.norrobex.protocol.content.element.TypesetElement;
import com.norrobex.protocol.message.CommonPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 文本布局器.
 * 
 */
public final class TextLayouter {

	private int offsetX = 0;// in pixels
	private int offsetY = 0;
	/**
	 * Height of the tallest item on the current row, added to offsetY when the row ends; it is 0
	 * right after a row break.
	 */
	private int lineHeight = 0;
	/**
	 * The same margin is kept on the right, so a usable row runs from leftMargin to contentWidth -
	 * leftMargin.
	 */
	private int leftMargin;
	private int contentWidth;
	private int contentHeight = 0;
	private CommonPage source;
	private Paint paint;
	private int verticalGap; 
	private int cellWidth;

	public TextLayouter(final CommonPage source, final int verticalGap, final int cellWidth, final int leftMargin) {
		this.source = source;
		this.verticalGap = verticalGap;
		this.cellWidth = cellWidth;
		this.leftMargin = leftMargin;
		this.offsetX = leftMargin;
		this.contentWidth = source.width;
		paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
	}

	/***
	 * Split text into multiple lines.
	 * 
	 * @param text Input text.
	 * @param bold Whether apply boldface.
	 * @param fontSize Font size.
	 * @return A list of {start, end, width} triples, one for each line.
	 *         Returns null if input text is null.
	 */
	private List splitLines(String text, boolean bold, int fontSize) {
		// Widths are summed per character, each truncated to int. The first line gets only the
		// room left on the current row, and later lines get a whole row. Example: with 10-pixel
		// characters, 30 pixels left, rows 50 wide and 10 characters, the result is {0,3,30},
		// {3,8,50}, {8,10,20}.
		if (null == text)
			return null;

		final int contentWidth = this.contentWidth;
		final int leftMargin = this.leftMargin;
		final int offsetX = this.offsetX;
		final int length = text.length();
		int totalWidth = 0;
		int residualWidth = contentWidth - leftMargin - offsetX;
		int standardWidth = contentWidth - (leftMargin << 1);
		int i = 0;

		paint.setFakeBoldText(bold);
		paint.setTextSize(fontSize);
		List lines = new ArrayList();
		final int[] startLine = new int[3];//{start, end, width}
		startLine[0] = 0;
		lines.add(startLine);
		int lineCount = 0;
		int charWidth = 0;
		for (; i < length; ++i) {
			charWidth = (int)paint.measureText(text, i, i + 1);
			totalWidth += charWidth;
			// The overflowing character is skipped by ++i because its width already seeds the next
			// line. If the row cannot hold even the first character, the first line is {0,0,0}.
			if (exceedsWidth(totalWidth, residualWidth)) {
				startLine[1] = i;
				startLine[2] = totalWidth - charWidth;
				// The overflowing character starts the width of the next line
				totalWidth = charWidth;
				++lineCount;
				++i;
				break;
			}
		}
		// A line count of 0 means nothing overflowed, so the whole text is one line.
		if (0 == lineCount) {
			startLine[1] = length;
			startLine[2] = totalWidth;
		}
		int tempWidth;
		for (final int loopend = length; i < loopend; ++i) {
			charWidth = (int)paint.measureText(text, i, i + 1);
			tempWidth = totalWidth + charWidth;
			// exceedsWidth is strict, so a line exactly as wide as the row still fits.
			if (exceedsWidth(tempWidth, standardWidth)) {
				final int[] line = (int[])lines.get(lineCount++);
				line[1] = i;
				line[2] = tempWidth - charWidth;
				totalWidth = charWidth;
			} else {
				// A record is opened only when the character after an overflow fits; start i - 1
				// points back at the character that overflowed.
				if (lineCount >= lines.size()) {//start new line
					final int[] newLine = new int[3];//{start, end, width}
					newLine[0] = i - 1;
					lines.add(newLine);
				}
				totalWidth = tempWidth;
			}
		}
		// If the last character overflowed, no record was opened for it, so one is added here.
		if (lineCount >= lines.size()) {
			final int[] newLine = new int[3];//{start, end, width}
			newLine[0] = length - 1;
			lines.add(newLine);
		}
		// With several lines the last record is still open, so it ends at the text's end with the
		// width summed since the last break.
		if (1 < lines.size()) {
			final int[] lastLine = (int[])lines.get(lines.size() - 1);
			lastLine[1] = length;
			lastLine[2] = totalWidth;
		}
		return lines;
	}

	/***
	 * Layout a piece of text (only one line). The parsed values are assigned to
	 * the given content object.
	 * 
	 * @param content
	 *            The text object to be parsed.
	 */
	private void layoutTextItem(ButtonElement content) {
		// Sizes a button to at least its text width, then places it: on the current row if it
		// fits, otherwise at the start of a new row.
		final int contentWidth = this.contentWidth;
		final int leftMargin = this.leftMargin;

		int residualWidth = contentWidth - leftMargin - offsetX;
		int width = content.width;
		int height = content.height;
		int fontSize = content.getFontSize();
		paint.setFakeBoldText(content.isBold());
		paint.setTextSize(fontSize);
		final String text = content.getText();
		final int textWidth = (int)paint.measureText(text, 0, text.length());

		if (0 == width || width < textWidth) {
			content.width = textWidth;
			width = textWidth;
		}
		if (0 == height || width < fontSize) {
			content.height = fontSize;
			height = fontSize;
		}

		// A button that uses up exactly the room left on the row closes the row; otherwise the
		// cursor moves past it.
		if (residualWidth >= width) {
			content.left = offsetX;
			content.top = offsetY;
			if (lineHeight < height)
				lineHeight = height;
			if (residualWidth == width) {//Satisfied
				offsetX = leftMargin;
				offsetY += lineHeight + verticalGap;
				lineHeight = 0;
			} else {//Append to current line
				offsetX += width;
			}
		} else {
			//Start a new line
			offsetX = leftMargin;
			offsetY += lineHeight + verticalGap;
			content.left = offsetX;
			content.top = offsetY;
			// A button as wide as a full row takes that row alone, so the cursor moves below it.
			if (contentWidth - (leftMargin << 1) == width) {
				offsetY += height + verticalGap;
				lineHeight = 0;
			} else {
				offsetX += width;
				lineHeight = height;
			}
		}
		alignElement(content);
		contentHeight = offsetY + lineHeight;
		// marginRight is the x where the centred text starts, marginBottom its baseline,
		// marginLeft the right edge and marginTop the bottom edge. Example: left 20, width 100 and
		// textWidth 60 give marginRight 40.
		content.marginRight = content.left + (width - textWidth) / 2;
		content.marginBottom = content.top + fontSize + (height - fontSize) / 2;
		content.marginLeft = content.left + width;
		content.marginTop = content.top + height;
	}

	/**
	 * Only this element moves, and only while the cursor is strictly inside a row. It is shifted
	 * by the free space or half of it, and then the row is closed. Example: contentWidth 480,
	 * leftMargin 20 and offsetX 300 leave 160, so align 3 adds 160 and align 2 adds 80.
	 */
	private void alignElement(PageElement element) {
		final int align = element.getAlign();
		// 3: align to the end of the line, 2: center
		if ((3 == align || 2 == align)
				&& offsetX < (contentWidth - leftMargin) && offsetX != leftMargin ) {
			if (3 == align) {
				element.setLeft(element.getLeft() + (contentWidth - leftMargin - offsetX));
			} else {
				element.setLeft(element.getLeft() + (contentWidth - leftMargin - offsetX) / 2);
			}
			offsetX = leftMargin;
			offsetY = offsetY + lineHeight +verticalGap;
			lineHeight = 0;
		}
	}

	private static boolean exceedsWidth(final int width1, final int width2) {
		return width1 > width2;
	}

	private static String[] extractLines(final String text, final List lines) {
		final int lineCount = lines.size();
		String[] texts = new String[lineCount];
		for (int i = 0; i < lineCount; ++i) {
			final int[] line = (int[])lines.get(i);
			texts[i] = text.substring(line[0], line[1]);
		}
		return texts;
	}

	/**
	 * Returns one {x, baseline y, width} per line, with the baseline at the row top plus fontSize.
	 */
	private int[][] layoutCells(List lines, final int fontSize) {
		final int lineCount = lines.size();
		final int[][] rects = new int[lineCount][3];
		int[] thisLine = (int[])lines.get(0);
		rects[0][0] = offsetX;
		rects[0][1] = offsetY + fontSize;
		rects[0][2] = thisLine[2];
		// A single line stays on the current row, which is closed only if the line ends exactly at
		// the right edge.
		if (1 == lineCount) {//1 line
			offsetX += thisLine[2];
			if (lineHeight < fontSize)
				lineHeight = fontSize;
			if (0 == (contentWidth - leftMargin - offsetX)) {
				offsetX = leftMargin;
				offsetY += (lineHeight + verticalGap);
				lineHeight = 0;
			}
			contentHeight = offsetY + lineHeight;
		} else {//multiple lines
			// Below the first line, rows are fontSize + verticalGap tall. Example: fontSize 16,
			// gap 4, offsetY 0, lineHeight 0 and three lines give baselines 16, 36 and 56.
			offsetX = leftMargin;
			if (lineHeight < fontSize)
				offsetY += (fontSize + verticalGap);
			else
				offsetY += (lineHeight + verticalGap);
			lineHeight = fontSize;
			final int lastLine = lineCount - 1;
			int i = 1;
			for (final int loopend = lastLine; i < loopend; ++i) {
				thisLine = (int[])lines.get(i);
				rects[i][0] = offsetX;
				rects[i][1] = offsetY + fontSize;
				rects[i][2] = thisLine[2];
				offsetY += (lineHeight + verticalGap);
			}
			// The cursor stays after the last line, so following items continue on its row.
			if (i == lastLine) {
				thisLine = (int[])lines.get(i);
				rects[i][0] = offsetX;
				rects[i][1] = offsetY + fontSize;
				rects[i][2] = thisLine[2];
				offsetX += thisLine[2];
				if (0 == (contentWidth - leftMargin - offsetX)) {
					offsetX = leftMargin;
					offsetY += (lineHeight + verticalGap);
					lineHeight = 0;
				}
			}
			contentHeight = offsetY + lineHeight;
		}
		return rects;
	}

	/***
	 * 根据表现元素的宽度与高度 以及空间的位置（基于行和列）计算(填充)位置值.
	 * 
	 */
	public final void layoutContent() {
		final List items = source.getElements();
		String text = null;
		final int cellWidth = this.cellWidth;
		final int leftMargin = this.leftMargin;
		final int verticalGap = this.verticalGap;

		final int itemCount = items.size();
		for (int i = 0; i < itemCount; ++i) {
			final ProtocolResponse item = (ProtocolResponse)items.get(i);
			// Cases that continue skip the contentHeight update at the loop end, which only the
			// typeset and input-box cases reach.
			switch (item.getType()) {
			case 10001: {//Text
				final TextElement ti = (TextElement)item;
				text = ti.getText();
				// Empty or null text takes no space and leaves the cursor unchanged.
				if (null == text || 0 == text.length())
					continue;
				final List lines = splitLines(ti.getText(), ti.getBold() == 1 ? true : false, ti.getFontSize());
				ti.texts = extractLines(ti.getText(), lines);
				ti.rects = layoutCells(lines, ti.getFontSize());
				if (null != lines && 1 == lines.size())
					alignElement(ti);
			}
				continue;
			case 10002: {//Hyperlink
				final HyperlinkElement hi = (HyperlinkElement)item;
				text = hi.getText();
				if (null == text || 0 == text.length())
					continue;
				final List lines = splitLines(text, false, hi.getFontSize());
				hi.texts = extractLines(hi.getText(), lines);
				hi.rects = layoutCells(lines, hi.getFontSize());
				if (null != lines && 1 == lines.size())
					alignElement(hi);
				hi.height = verticalGap;
			}
				continue;
			case 10003: {//Image
				final ImageElement ii = (ImageElement) item;
				// Calculate how far from right side. 
				final int residualWidth = contentWidth - leftMargin - offsetX;
				int width = ii.width;
				// Same placement as layoutTextItem: the image stays on the current row if it fits,
				// and a full-row-width image on a new row takes the row alone.
				if (residualWidth >= width) {
					ii.left = offsetX;
					ii.top = offsetY;
					if (lineHeight < ii.height)
						lineHeight = ii.height;
					if (residualWidth == width) {//Satisfied
						offsetX = leftMargin;
						offsetY += lineHeight + verticalGap;
						lineHeight = 0;
					} else {//Append to current line
						offsetX += ii.width;
					}
				} else {
					//Start a new line
					offsetX = leftMargin;
					offsetY += lineHeight + verticalGap;
					ii.left = offsetX;
					ii.top = offsetY;
					if (contentWidth - (leftMargin << 1) == ii.width) {
						offsetY += ii.height + verticalGap;
						lineHeight = 0;
					} else {
						offsetX += ii.width;
						lineHeight = ii.height;
					}
				}
				alignElement(ii);
				contentHeight = offsetY + lineHeight;
				ii.spacing = ii.left + ii.width;//右间隔
				ii.padding = ii.top + ii.height;//下间隔
				continue;
			}
			case 10004://Text button
				layoutTextItem((ButtonElement)item);
				continue;
			case 10005: {//Type setting
				final TypesetElement ti = (TypesetElement)item;
				final int type = ti.getDtype();
				int number = ti.getNum();
				switch (type) {
				case 1://返回顶格，换行，空number行
					offsetX = leftMargin;
					offsetY += (lineHeight + verticalGap);
					lineHeight = 0;
					// Example: number 3, lineHeight 16 and gap 4 move offsetY down 20 and then 8,
					// so each extra blank line is only verticalGap tall.
					if (number > 1) offsetY += (verticalGap * (number - 1));
					break;
				case 2: { //"字数空格"
					// If the cells don't fit strictly inside the remaining room, the row is
					// closed, the cells that did fit are subtracted and the rest are spread over
					// full rows. Example: width 480, margin 20, cellWidth 20, offsetX 400 and
					// number 10 leave 7 cells after 3, so offsetX ends at 160.
					int definitewidth = cellWidth * number;
					int residualwidth = contentWidth - leftMargin - offsetX;
					int effectivewidth = contentWidth - (leftMargin << 1);
					if (residualwidth > definitewidth) offsetX += definitewidth;
					else {
						offsetX = leftMargin;
						offsetY += (lineHeight + verticalGap);
						lineHeight = 0;
						// cellWidth must be nonzero here, since it is a divisor.
						number -= (residualwidth / cellWidth);
						int definitenum = effectivewidth / cellWidth;
						int row = number / definitenum;
						offsetY += (row * verticalGap);
						int col = number % definitenum;
						offsetX += (col * cellWidth);
					}
					// Ending exactly at the right edge returns x to leftMargin without moving
					// offsetY.
					if (0 == contentWidth - leftMargin - offsetX) {//需要换行
						offsetX = leftMargin;
						lineHeight = 0;
					}
				}
				break;
				case 3: {
					//段落 end			
					if (offsetX != leftMargin) {
						offsetX = leftMargin;
						offsetY += (lineHeight + verticalGap);
						lineHeight = 0;
					}
					// top and height get the same value. The cursor then drops two gaps plus one
					// pixel.
					ti.top = ti.height = offsetY + verticalGap;
					ti.left = leftMargin;
					ti.width = contentWidth - leftMargin;
					offsetY += (verticalGap * 2 + 1);
				}
				break;
				default:
				}
			}
			break;
			case 10006: {//Input text box
				final InputBoxElement ii = (InputBoxElement)item;
				final int fontSize = ii.getFontSize();
				int sizeWidth = ii.getCol() * fontSize;
				// Check if width exceeds the maximum line width 
				final int standardWidth = this.contentWidth - (leftMargin << 1);
				if (sizeWidth > standardWidth)
					sizeWidth = standardWidth;
				int residualwidth = contentWidth - leftMargin - offsetX;
				int row = ii.getRow();
				// The box stays on the current row if it fits and has at most one row, or if the
				// row is still empty.
				if ((residualwidth >= sizeWidth && 1 >= row) || offsetX == leftMargin) {
					if (lineHeight < fontSize)
						lineHeight = fontSize;
				} else {// 放不下 换新行
					offsetX = leftMargin;
					offsetY += lineHeight + verticalGap;
					lineHeight = fontSize;
				}
				ii.left = offsetX;
				ii.top = offsetY;
				ii.width = sizeWidth;
				// The height and the cursor's drop are both row times (lineHeight + verticalGap),
				// while offsetX stays right of the box. A row count of 0 gives height 0.
				ii.height = (lineHeight + verticalGap) * row;
				offsetX += sizeWidth;
				for (int j = 0; j < row; j++) 
					offsetY += (lineHeight + verticalGap);
				residualwidth = contentWidth - leftMargin - offsetX;
				if (offsetX != leftMargin && residualwidth <= 0) {
					offsetX = leftMargin;
					offsetY += (lineHeight + verticalGap);
					lineHeight = 0;
				}

				alignElement(ii);

				break;
			}
			case 10007://Countdown button
				layoutTextItem((CountdownButtonElement)item);
				continue;
			default://Unknown 
				continue;
			}
			contentHeight = offsetY + lineHeight;
		}

		// With no elements on a fresh layouter, the page height is verticalGap alone.
		source.height = (contentHeight + verticalGap);
	}

}
