/*
 * Holds the TextLines laid out on one reader page and renders them into a pooled bitmap buffer.
 * The page is filled with addLine, forward at the bottom or backward at the top, until the content
 * height minus the margin is reached. acquireData then obtains a BitmapBuffer and draws the footer
 * chrome, the text lines and any inline images. While drawing, it checks each line against the
 * current chapter's reading marks to decide whether the highlight bitmap is painted. releaseData
 * returns the buffer to its pool.
 */
package com.zalratec.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galvirio.reader.Book;
import com.galvirio.reader.core.model.Chapter;
import com.galvirio.reader.core.model.ReadMark;
import com.galvirio.reader.core.model.Span;
import com.galvirio.reader.core.model.Token;
import com.app.epub.control.ReaderController;
import com.a.view.BitmapBuffer;
import com.a.view.BitmapBufferPool;
import com.a.view.MeasureTool;
import com.a.view.ReaderPainter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReadPage {
	protected boolean			highlighted;
	protected List<TextLine>	lines				= new ArrayList<>();
	protected float				usedHeight			= 0;
	protected float				contentHeight		= 0;
	protected BitmapBuffer		pageData			= null;
	protected boolean			full				= false;
	protected boolean			frozen				= false;
	/**
	 * Sum of end minus start over the lines added since the last reset; clearLines leaves it
	 * unchanged.
	 */
	protected int				charCount			= 0;
	private boolean				visible				= true;
	/**
	 * Vertical padding: draw adds it above the first line, and addLine and getUsedHeight subtract
	 * it from the content height.
	 */
	public float				margin				= MeasureTool.getInstance().getHalfFontSize();
	/**
	 * Progress at the first line's start, cached by computeTop. A value of -1 means it is not
	 * computed yet, and draw resets it on every render.
	 */
	protected float				cachedRatio			= -1;
	protected float				cachedOffset		= -1;

	protected static void drawBackground(Canvas canvas, Paint paint, boolean highlighted) {
		MeasureTool measureTool = MeasureTool.getInstance();
		if (measureTool.isEnabled() && highlighted) {
			canvas.drawBitmap(measureTool.getDefaultBitmap(), measureTool.getPageOffset(), 0, paint);
		}
	}

	/**
	 * Draws each word's slice of the owner's text, stepping x by the word's left value plus the
	 * line's padding.
	 */
	private static void drawLine(Canvas canvas, TextLine line, float x, float y, Paint paint) {
		float left = x;
		for (int i = 0; i < line.items.size(); i++) {
			TextWord word = (TextWord) line.items.get(i);
			canvas.drawText(line.owner.getText(), word.start, word.end, left, y, paint);
			left += word.left + line.padding;
		}
	}

	private static void applyTextStyle(Paint paint) {
		paint.setColor(MeasureTool.getInstance().getPageStyle().colorMenu);
		paint.setTextSize(MeasureTool.getInstance().getFontSize());
		paint.setTypeface(MeasureTool.getInstance().getTitleTypeface());
	}

	/**
	 * Lines are drawn from the top offset plus the margin downward, stopping once y passes the
	 * canvas height. For text, y advances by the line height before drawing, so drawText receives
	 * the baseline. Every line then adds its descent.
	 */
	public void draw(Canvas canvas, Paint paint) {
		int height = canvas.getHeight();
		MeasureTool m = MeasureTool.getInstance();
		float y = 0;
		y += m.getTopOffset();
		y += margin;
		float left = 0;
		ReaderPainter.drawBackground(canvas);
		if (m.isEnabled()) {
			drawChrome(canvas, paint, m);
		}
		// Cleared so that the highlight and the progress caches reflect this render, not the
		// previous one.
		highlighted = false;
		cachedRatio = -1;
		cachedOffset = -1;
		Book book = null;
		TextLine line;
		Chapter chapter = ReaderController.getInstance().getCurrentChapter();
		// Mark checks run only when the current chapter has at least one fragment.
		boolean countMatch = chapter != null && chapter.fragments != null && chapter.fragments.size() > 0;
		for (int i = 0; i < lines.size(); i++) {
			if (y > height) {
				break;
			}
			line = lines.get(i);
			// A type 1 owner is an image run. The book draws it into a bitmap, which is fitted
			// into a rect no wider than the content width and exactly lineHeight tall, then
			// recycled right after drawing.
			if (line.owner.getType() == 1) {
				Span span = ((ImageRun) line.owner).getImage();
				Bitmap bitmap = null;
				book = ReaderController.getInstance().getHistory().getBook();
				if (book != null && span != null) {
					PageParagraph paragraph = (PageParagraph) line.owner.getParagraph();
					Token token = paragraph.position;
					int offset = span.start;
					int length = span.length;
					int chapterIndex = token.getChapterIndex();
					token.getIndex();
					bitmap = book.drawPage(span, offset, chapterIndex);
				}
				Rect rect = new Rect();
				rect.left = (int) (left + m.getPageHorizontalSpacing());
				rect.top = (int) (y);
				if (bitmap != null) {
					rect.right = (int) (rect.left + (bitmap.getWidth() > m.getContentWidth() ? m.getContentWidth() : bitmap.getWidth()));
				}
				rect.bottom = (int) (rect.top + line.lineHeight);
				if (bitmap != null && !bitmap.isRecycled()) {
					canvas.drawBitmap(bitmap, null, rect, paint);
					bitmap.recycle();
				}
				y += line.lineHeight;
			} else {
				y += line.lineHeight;
				float x = left;
				// Title lines take their text size from their own line height. Other lines reapply
				// the body style only when the text size differs.
				if (line.owner.getType() == 2) {
					paint.setTextSize(line.lineHeight);
					paint.setColor(m.getPageStyle().colorTitle);
					paint.setTypeface(m.getTypeface());
				} else if (paint.getTextSize() != m.getFontSize()) {
					applyTextStyle(paint);
				}
				// the first line of a plain text paragraph is indented
				if (line.index == 0) {
					if (line.owner.getType() == 0) {
						x = left;
						// With a 20px font, for example, the first line starts 40px plus the
						// horizontal spacing from the left.
						x += m.getDoubleFontSize();
					}
				}
				x += MeasureTool.getInstance().getPageHorizontalSpacing();
				drawLine(canvas, line, x, y, paint);
			}
			// After one line matches, later lines skip the check. The whole page's first and last
			// lines are passed as the range, not just the lines drawn so far.
			if (countMatch && !highlighted) {
				int startPos;
				int endPos;
				startPos = 0;
				endPos = lines.size() - 1;
				highlighted = hasMatch(chapter, line, lines.get(startPos), lines.get(endPos));
			}
			y += line.descent;
		}
		// Runs after the lines so that the highlight bitmap lies on top; it appears only when the
		// tool is enabled and a match was found.
		drawBackground(canvas, paint, highlighted);
	}

	/**
	 * Draws the page info, the battery, the centred progress and the clock on the footer line,
	 * then restores the body text style for the lines. The progress p is a fraction from
	 * computeTop, so 0.1234 prints as --12.34%--. With no lines, p is -1 and no progress text is
	 * drawn.
	 */
	protected final void drawChrome(Canvas canvas, Paint paint, MeasureTool m) {
		paint.setTextSize(m.getSmallTextPixels());
		paint.setColor(m.getPageStyle().colorIcon);
		drawLines(canvas, paint);
		String ratio = null;
		paint.setTextSize(m.getSmallTextPixels());
		paint.setColor(m.getPageStyle().colorIcon);
		float bottom = m.getScreenHeight() - m.getFooterSpacing();
		ReaderPainter.drawBattery(canvas, m.getPageHorizontalSpacing(), bottom, paint);
		float p = lines.size() > 0 ? computeTop(lines.get(0)) : -1;
		if (p >= 0) {
			DecimalFormat format = new DecimalFormat("0.00");
			ratio = "--" + format.format(p * 100) + "%" + "--";
		}
		if (ratio != null && ratio.length() > 0) {
			ReaderPainter.drawCenteredText(canvas, ratio, bottom, paint);
		}
		float x = m.getScreenWidth() - m.getPageHorizontalSpacing();
		ReaderPainter.drawClock(canvas, x, bottom, paint);
		applyTextStyle(paint);
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean hitTest(float x, float y) {
		return false;
	}

	/**
	 * With autoSwitch set and position 2, every mark is matched by progress within [top of first
	 * line, bottom of last line). With position 3, only marks whose chapter and segment are both
	 * -1 are matched that way. The remaining marks match when chapter, segment and charIndex fall
	 * in [line.start, line.end). Without autoSwitch, only chapter and charIndex are compared. For
	 * example, progress 0.30 within 0.25 to 0.32 matches.
	 */
	protected boolean hasMatch(Chapter chapter, TextLine line, TextLine fl, TextLine ll) {
		int position = ReaderController.getInstance().getPosition();
		int size = chapter.fragments.size();
		PageParagraph paragraph = (PageParagraph) line.owner.getParagraph();
		Token token = paragraph.position;
		int chapterIndex = token.getChapterIndex();
		int anchor = token.getIndex();
		for (int i = 0; i < size; i++) {
			ReadMark mark = (ReadMark) chapter.fragments.get(i);
			if (ReaderController.autoSwitch) {
				boolean isChapterPage = false;
				if (position == 2) {
					float vx = computeTop(fl);
					float vn = computeBottom(ll);
					if (mark.progress >= vx && mark.progress < vn) {
						return true;
					}
					isChapterPage = true;
				} else if (position == 3) {
					if (mark.chapterIndex == -1 && mark.segmentId == -1) {
						float vx = computeTop(fl);
						float vn = computeBottom(ll);
						if (mark.progress >= vx && mark.progress < vn) {
							return true;
						}
						isChapterPage = true;
					}
				}
				if (!isChapterPage) {
					if (chapterIndex == mark.chapterIndex && anchor == mark.segmentId) {
						boolean covers = mark.charIndex >= line.start && mark.charIndex < line.end;
						if (covers) {
							return true;
						}
					}
				}
			} else {
				if (chapterIndex == mark.chapterIndex) {
					boolean covers = mark.charIndex >= line.start && mark.charIndex < line.end;
					if (covers) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean appendLine(TextLine line) {
		return addLine(line, true);
	}

	/**
	 * Forward mode checks only the line height against content height minus the margin, then adds
	 * the descent. The descent therefore counts toward the next line's fit, and contentHeight
	 * excludes the trailing descent. For example, with a limit of 990 and 960 used, a 35px line is
	 * rejected because 995 is not below 990. Backward mode counts the descent only when the page
	 * already has content. A false result leaves the page unchanged.
	 */
	public final boolean addLine(TextLine line, boolean forward) {
		MeasureTool m = MeasureTool.getInstance();
		if (forward) {
			if (usedHeight + line.lineHeight < m.getContentHeight() - margin) {
				usedHeight += line.lineHeight;
				contentHeight = usedHeight;
				usedHeight += line.descent;
				lines.add(line);
				charCount += line.end - line.start;
			} else {
				return false;
			}
		} else {
			float lineHeight = line.lineHeight;
			if (usedHeight > 0) {
				lineHeight += line.descent;
			}
			if (usedHeight + lineHeight < m.getContentHeight() - margin) {
				usedHeight += lineHeight;
				contentHeight = usedHeight;
				lines.add(0, line);
				charCount += line.end - line.start;
			} else {
				return false;
			}
		}
		return true;
	}

	public final void drawLines(Canvas canvas, Paint paint) {
		if (lines.size() <= 0) {
			return;
		}
		TextLine first = lines.get(0);
		ReaderPainter.drawPageInfo(canvas, paint, first);
	}

	/**
	 * Readies the page for reuse from the pool. Unlike clearLines, it also zeroes charCount and
	 * clears the full and frozen flags.
	 */
	public void reset() {
		usedHeight = 0;
		contentHeight = 0;
		lines.clear();
		charCount = 0;
		full = false;
		frozen = false;
	}

	public final float getUsedHeight() {
		// Before freeze, this reports the full available height whatever the lines are; after
		// freeze, it reports the height measured by addLine.
		return frozen ? contentHeight : MeasureTool.getInstance().getContentHeight() - margin;
	}

	public final void freeze() {
		this.frozen = true;
	}

	public final List<TextLine> getLines() {
		return lines;
	}

	public final boolean isFull() {
		return full;
	}

	public final void markFull() {
		full = true;
	}

	public final void clearLines() {
		usedHeight = 0;
		contentHeight = 0;
		lines.clear();
	}

	/**
	 * Redraws only when a buffer is already held, so pages without data stay unallocated.
	 */
	public final synchronized void reloadData() {
		if (this.pageData != null) {
			acquireData();
		}
	}

	/**
	 * Paints the highlight bitmap over the existing buffer without redrawing the text.
	 */
	public final void refreshHighlight() {
		if (this.pageData != null) {
			highlighted = true;
			drawBackground(pageData.getCanvas(), pageData.getPaint(), highlighted);
		}
	}

	/**
	 * Reuses the held buffer or takes one from the pool, sets the body style on its paint, then
	 * renders the whole page into it.
	 */
	public final synchronized void acquireData() {
		if (pageData == null) {
			this.pageData = BitmapBufferPool.getInstance().obtain();
		}
		applyTextStyle(pageData.getPaint());
		draw(pageData.getCanvas(), pageData.getPaint());
	}

	public final synchronized void releaseData() {
		BitmapBuffer tmp = this.pageData;
		this.pageData = null;
		BitmapBufferPool.getInstance().release(tmp);
	}

	/**
	 * Progress at a line's end: the paragraph token's lineIndex plus line.end, passed with chapter
	 * -1. For example, 500 plus 40 gives index 540. computeTop uses the token's chapter and
	 * line.start instead. Both keep their value until draw resets it to -1.
	 */
	private float computeBottom(TextLine line) {
		float vn;
		if (cachedOffset != -1) {
			vn = cachedOffset;
		} else {
			Token token = ((PageParagraph) line.owner.getParagraph()).position;
			int index = token.lineIndex + line.end;
			cachedOffset = ReaderController.getInstance().getProgress(-1, index);
			vn = cachedOffset;
		}
		return vn;
	}

	private float computeTop(TextLine line) {
		float vx;
		if (cachedRatio != -1) {
			vx = cachedRatio;
		} else {
			Token token = ((PageParagraph) line.owner.getParagraph()).position;
			int index = token.lineIndex + line.start;
			cachedRatio = ReaderController.getInstance().getProgress(token.getChapterIndex(), index);
			vx = cachedRatio;
		}
		return vx;
	}

	public final float getCachedRatio() {
		return cachedRatio;
	}

	/**
	 * Needs a prior acquireData, since it reads pageData directly, and releaseData sets that field
	 * to null.
	 */
	public final Bitmap getBitmap() {
		return pageData.getBitmap();
	}

	public final boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * Debug dump: the used height, then each line's text on its own row, with the first line of
	 * each paragraph indented by two spaces.
	 */
	public String toString() {
		String result = "Page:" + usedHeight;
		result += "\n";
		for (int i = 0; i < lines.size(); i++) {
			TextLine line = lines.get(i);
			if (line.index == 0) {
				result += "  ";
			}
			result += line.getText();
			result += "\n";
		}
		return result;
	}

	public final int getCharCount() {
		return charCount;
	}

	public final boolean isVisible() {
		return visible;
	}
}
