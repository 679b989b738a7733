/*
 * Static drawing helpers for reader pages, all sizing from the shared MeasureTool. They paint the
 * page background from a theme bitmap or the paper colour, optionally clipped. They also draw a
 * battery outline filled by the current percent and a header line built from paragraph labels,
 * falling back to the book's own text. The rest centre text or right-align the clock.
 */
package com.a.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galvirio.reader.Book;
import com.galvirio.reader.core.model.Token;
import com.app.epub.control.ReaderController;
import com.zalratec.app.common.UiConstants;
import com.a.reader.EmptyPageSource;
import com.zalratec.layout.PageParagraph;
import com.zalratec.layout.PageView;
import com.zalratec.layout.Paragraph;
import com.zalratec.layout.TextLayout;
import com.zalratec.layout.TextLine;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ReaderPainter {

	/**
	 * Shared by every drawClock call; formats hours and minutes on a 24-hour clock.
	 */
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	public static void drawBackground(Canvas canvas) {
		// A clipLeft of -1 means no clipping.
		drawBackgroundClip(canvas, -1, -1, -1, -1);
	}

	public static void drawBackgroundClip(Canvas canvas, float clipLeft,
			float clipTop, float clipRight, float clipBottom) {

		ThemeCache pageStyle = MeasureTool.getInstance().getPageStyle();

		// The theme bitmap is requested at canvas size; when it is null, the plain paper colour is
		// used instead.
		Bitmap bmp = pageStyle.getBuffer(canvas.getWidth(), canvas.getHeight());

		// Only clipLeft decides whether to clip. The save and restore pair returns the canvas to
		// its earlier clip afterwards.
		if (clipLeft >= 0) {
			canvas.save();
			canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
		}
		// In debug mode a clipped region is filled grey, so it stands out.
		if (clipLeft >= 0 && PageView.DEBUG_DRAW) {
			canvas.drawColor(0xff888888);
		} else if (bmp != null) {
			canvas.drawBitmap(bmp, 0, 0, null);
		} else {
			canvas.drawColor(pageStyle.colorPaper);
		}
		if (clipLeft >= 0) {
			canvas.restore();
		}
	}

	public static void drawBattery(Canvas canvas, float x, float bottom,
			Paint paint) {
		// height is used as the body's horizontal length and digitsHeight as its vertical size,
		// each run through toPixels.
		int height = (int) MeasureTool.getInstance().toPixels(22);
		int digitsHeight = (int) MeasureTool.getInstance().toPixels(11.3f);
		int batteryPercent = UiConstants.batteryPercent;

		int lineHeight = UiConstants.lineSpacing;
		paint.getFontMetrics();
		float py = bottom - digitsHeight;
		// 左侧
		canvas.drawRect(x, py, x + lineHeight, py + digitsHeight, paint);
		// 顶部
		canvas.drawRect(x, py, x + height, py + lineHeight, paint);
		// 底部
		canvas.drawRect(x, py + digitsHeight - lineHeight, x + height, py
				+ digitsHeight, paint);
		// 右侧
		canvas.drawRect(x + height - lineHeight, py, x + height, py
				+ digitsHeight, paint);
		// The cap is half the body's height and two strokes wide. pcapHeight/2 centres it
		// vertically: digitsHeight 30 gives a cap 15 tall, starting 7 down.
		int pcapHeight = digitsHeight / 2;
		int pcapWidth = lineHeight * 2;
		// 电池头
		canvas.drawRect(x + height, py + pcapHeight / 2, x + height + pcapWidth,
				py + pcapHeight / 2 + lineHeight, paint);
		canvas.drawRect(x + height + pcapWidth - lineHeight, py + pcapHeight / 2, x + height + pcapWidth,
				py + pcapHeight / 2 + pcapHeight, paint);
		canvas.drawRect(x + height, py + pcapHeight / 2 + pcapHeight - lineHeight, x + height + pcapWidth,
				py + pcapHeight / 2 + pcapHeight, paint);
		// The fill is inset by the stroke plus the padding, and its width scales by integer math:
		// height 60 and lineHeight 2 leave 52 pixels, so 50 percent fills 26.
		int padding = lineHeight;
		// 填充
		canvas.drawRect(x + lineHeight + padding, py + lineHeight + padding, x
				+ lineHeight + padding
				+ (height - lineHeight - padding - padding - padding) * batteryPercent / 100,
				py + lineHeight + padding + digitsHeight - lineHeight - padding
						- padding - padding, paint);
	}

	public static void drawPageInfo(Canvas canvas, Paint paint, TextLine line) {

		MeasureTool settings = MeasureTool.getInstance();

		TextLayout p = line.owner;
		String header = null;
		Paragraph pg = p.getParagraph();

		if (pg != null) {
			// The first layout of a paragraph with a visible title shows the book label; every
			// other layout shows the title label.
			if (p.getIndex() == 0 && pg.isTitleVisible()) {
				header = pg.getBookLabel();
			} else {
				header = pg.getTitleLabel();
			}
			
			if (header == null || header.length() == 0){
				System.currentTimeMillis();
				// Assumes the paragraph is a PageParagraph; any other type throws
				// ClassCastException here.
				Token loc = ((PageParagraph)pg).position;
				Book r = ReaderController.getInstance().getHistory().getBook();
				// No fallback text is read when there is no current book or it is the placeholder
				// EmptyPageSource.
				if (r != null && !(r instanceof EmptyPageSource)){
					// The text position is the paragraph's line index plus the line's start
					// offset.
					header = r.textAt(loc.getChapterIndex(), loc.lineIndex + line.start);
				}
				System.currentTimeMillis();
			}
			
			if (header != null) {
				// The baseline sits one text size plus the header spacing below the top; a rule
				// then spans the content width at the top offset.
				float y = paint.getTextSize() + settings.getHeaderSpacing();
				canvas.drawText(header, settings.getPageHorizontalSpacing(), y,
						paint);
				canvas.drawLine(settings.getPageHorizontalSpacing(), settings
						.getTopOffset(), settings.getPageHorizontalSpacing()
						+ settings.getContentWidth(), settings.getTopOffset(),
						paint);
			}
		}
	}

	public static void drawCenteredText(Canvas canvas, String text, float y,
			Paint p) {
		// Centres by halving the free width, then truncates to whole pixels.
		float tx = (canvas.getWidth() - p.measureText(text)) / 2f;
		canvas.drawText(text, (int) tx, y, p);
	}

	public static void drawClock(Canvas canvas, float right, float y, Paint paint) {
		String time = ReaderPainter.timeFormat.format(new Date());
		// Right-aligns the time by subtracting its measured width from the right edge.
		float x = right - (int) paint.measureText(time, 0, time.length());
		canvas.drawText(time, x, y, paint);
	}
}
