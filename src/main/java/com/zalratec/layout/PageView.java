/*
 * Holds the laid-out lines of one page, takes new lines through appendLine until they no longer
 * fit, draws them onto a canvas, and answers taps and text-selection queries. appendLine fixes
 * pageTop from the first line and records the page's chapter character range [rangeStart,
 * rangeEnd) and anchorIndex, which isInRange, hasMatch, getRangeStart and getSelectedText later
 * read. draw renders each line by the type of its owning box through drawLine, and images come
 * through loadBitmap. When an image finishes loading asynchronously, onBitmapLoaded redraws its
 * line onto pageData's canvas and invalidates the view. hitTest maps a tap into layout
 * coordinates, finds a labelled box and passes a URL built from it to ProtocolActions.
 */
package com.zalratec.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.Toast;

import com.a.view.MeasureTool;
import com.a.view.ReaderPainter;
import com.a.view.ThemeCache;
import com.app.reader.ReadPageView;
import com.galvirio.reader.core.model.Chapter;
import com.galvirio.reader.core.model.ReadMark;
import com.app.epub.control.ReaderController;
import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.norrobex.image.UrlHelper;
import com.norrobex.protocol.ProtocolActions;
import com.jb.azsingle.cbhhja.R;

import java.net.URLDecoder;
import java.util.List;

public final class PageView extends ReadPage implements ImageCallback {
	/**
	 * Layout y of the first appended line; toScreenY subtracts it and hitTest adds it back, so
	 * coordinates convert both ways.
	 */
	private float pageTop = 0.0f;

	private LayoutSection owner;

	/**
	 * Set by appendLine when an accepted line's box has a label; while it is false, hitTest
	 * returns false at once.
	 */
	private boolean hasClickable = false;

	/**
	 * 本页内容在章节中的起始字符位置
	 */
	private int rangeStart = -1;

	/**
	 * Exclusive end of the page's chapter character range; it stays -1 until a line whose box has
	 * a raw position is appended.
	 */
	private int rangeEnd = -1;

	/**
	 * Index in lines of the line that set rangeStart; -1 makes getSelectedText look at
	 * neighbouring boxes instead.
	 */
	private int anchorIndex = -1;

	public static boolean DEBUG_DRAW = false;

	private Drawable labelIcon = null;

	/**
	 * Loaded on the first labelled image and then reused, as is imagePadding, where -1 means not
	 * read yet.
	 */
	private Drawable clickableBg = null;
	
	private int imagePadding = -1;

	public static boolean debugText = false;

	public PageView(LayoutSection owner) {
		this.owner = owner;
	}

	public LayoutSection getOwner() {
		return this.owner;
	}

	/**
	 * 把排版坐标转换为屏幕坐标
	 */
	private float toScreenY(float rawY) {
		MeasureTool mt = MeasureTool.getInstance();
		// For example, pageTop 1200, rawY 1250 and content top 40 give a screen y of 90.
		float offsetY = rawY - this.pageTop;
		return mt.getContentTop() + offsetY;
	}

	/**
	 * 查找坐标所在的可点击元素，组合元素递归查找其子元素
	 */
	private Box findClickable(List<TextLine> lines, float x, float y) {
		if (lines == null || lines.size() == 0) {
			return null;
		}
		for (TextLine textLine : lines) {
			Box b = (Box) textLine.owner;
			// Type 7 owners are Flows, so their children's lines are searched recursively and the
			// first hit wins; the Flow itself is not returned from here.
			if (b.getType() == 7) {
				Flow flow = (Flow) b;
				for (Box box : flow.children) {
					Box b1 = findClickable(box.lines, x, y);
					if (b1 != null) {
						return b1;
					}
				}

			} else if (b.hasLabel()) {
				boolean inside = false;
				// The hit area runs across the text width and down from the top of the line to top
				// plus lineHeight plus descent.
				if (x >= textLine.left && x <= textLine.left + textLine.textWidth
						&& y >= textLine.top) {
					float lineBottom = textLine.top + textLine.lineHeight;
					inside = y <= textLine.descent + lineBottom;
				}
				if (inside) {
					return b;
				}
			}

		}
		return null;
	}

	/**
	 * 先从缓存读取图片，读取不到时异步加载
	 * 
	 * @param url
	 */
	private Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		// The cache is tried with the resolved URL and then with the raw one; on a miss a network
		// load is requested with this page as callback, and null is returned until onBitmapLoaded
		// delivers the image.
		String finalUrl = UrlHelper.resolveUrl(url);
		bitmap = ImageManager.getInstance().loadBitmap(AppConfig.imageCache, finalUrl);
		if (bitmap == null) {// 如果没有读到，就切换文件名
			bitmap = ImageManager.getInstance().loadBitmap(AppConfig.imageCache, url);
			if (bitmap == null) {// 如果还没有读到，就用异步线程读取文件
				ImageManager.getInstance().requestNetworkBitmap(AppConfig.imageCache, url, this);
			}
		}
		return bitmap;
	}

	/**
	 * 取得组合元素中第一个有内容的行
	 */
	private static TextLine firstLineOf(Flow flow) {
		// Picks the first child that has a raw position and at least one line; otherwise it makes
		// an empty line owned by the flow at the flow's start, so the result is not null.
		TextLine textLine = null;
		for (Box box : flow.getChildren()) {
			if (box.getRawTop() != -1 && box.getLines().size() > 0) {
				textLine = box.getLines().get(0);
				break;
			}
		}
		if (textLine == null) {
			textLine = new TextLine();
			textLine.owner = flow;
			textLine.start = flow.getStart();
		}
		return textLine;
	}

	/**
	 * 调试模式下绘制边框
	 */
	private static void drawDebugRect(Canvas canvas, float left, float top,
			float right, float bottom, Paint paint) {
		if (DEBUG_DRAW) {
			canvas.drawLine(left, top, right, top, paint);
			canvas.drawLine(left, top, left, bottom, paint);
			canvas.drawLine(right, top, right, bottom, paint);
			canvas.drawLine(left, bottom, right, bottom, paint);
		}
	}

	/**
	 * 调试模式下绘制文字标记
	 */
	private static void drawLabel(Canvas canvas, Paint paint, float x, float y,
			String lable) {
		if (DEBUG_DRAW) {
			canvas.drawText(lable, x, y, paint);
		}
	}

	/**
	 * 绘制图片，绘制后回收图片
	 */
	private static void drawBitmap(Canvas canvas, Bitmap bitmap, RectF rect) {
		// The bitmap is recycled right after it is drawn, so a bitmap passed here cannot be drawn
		// again.
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, null, rect, null);
			bitmap.recycle();
		}
	}

	private void drawLine(Canvas canvas, TextLine textLine, Paint paint) {
		Box paper = (Box) textLine.owner;
		// Records whether the paint style was changed, so the reset at the end runs only then.
		boolean flag = false;
		if (paper.isBold()) {
			flag = true;
			paint.setFlags(paint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
		if (paper.isItalic()) {
			flag = true;
			paint.setTextSkewX(paper.getSkew());
		}
		if (paper.getLineStyle() == 1) {
			paint.setUnderlineText(true);
			flag = true;
		} else if (paper.getLineStyle() == 2) {
			flag = true;
			paint.setStrikeThruText(true);
		}
		byte type = paper.getType();
		if (type == 4) {
			drawImageLine(canvas, textLine, paint, null);
		} else if (type == 5) {
			float left = textLine.left;
			float top = toScreenY(textLine.top);
			float right = left + textLine.width;
			float bottom = top + textLine.getContentHeight();
			drawDebugRect(canvas, left, top, right, bottom, paint);
			drawLabel(canvas, paint, left, top + textLine.lineHeight,
					"br（换行）");
		} else if (type == 10) {
			float left = textLine.left;
			float top = toScreenY(textLine.top);
			float right = left + textLine.width;
			float bottom = top + textLine.getContentHeight();
			drawDebugRect(canvas, left, top, right, bottom, paint);
			drawLabel(canvas, paint, left, top + textLine.lineHeight,
					"pr（换页）");
		} else if (type == 6) {
			applyBlockPaint(paper, paint);
			float left = textLine.left;
			// Type 6 draws a bar one pixel tall across the line's width at its vertical middle.
			float top = toScreenY(textLine.top) + textLine.lineHeight / 2f;
			canvas.drawRect(left, top, left + textLine.width, top + 1, paint);
		} else if (type == 7) {
			Flow flow = (Flow) paper;
			// The flow's background picture is drawn first, and then each child's lines are drawn
			// recursively over it.
			drawTextLine(canvas, paint, textLine, flow.getBgSrc(), null);
			for (Box box : flow.children) {
				for (TextLine line : box.lines) {
					drawLine(canvas, line, paint);
				}
			}
		} else if (type == 8) {
			// Type 8 stacks one character per step downward, with textLine.width used both as text
			// size and as step; width 20 puts the baselines at top+20, top+40 and so on.
			float top_a = toScreenY(textLine.top);
			float left = textLine.left;
			float y = top_a + textLine.width;
			float indentLeft = left - textLine.indent;
			// The background reaches ascent above the top and indent to the left of the text.
			float top_b = top_a - textLine.ascent;
			float right = left + textLine.width;
			float bottom = top_a + textLine.lineHeight;
			int bgColor = paper.getBgColor();
			ThemeCache ps = MeasureTool.getInstance().getPageStyle();
			if (bgColor != 0) {
				paint.setColor(ps.colorFor(bgColor));
				canvas.drawRect(indentLeft - 1, top_b, right, bottom,
						paint);
			}
			drawDebugRect(canvas, left, top_b, right, bottom, paint);
			paint.setTextSize(textLine.width);
			applyBlockPaint(paper, paint);
			for (int i = textLine.start; i < textLine.end; i++) {
				canvas.drawText(paper.getText(), i, i + 1, left, y, paint);
				y += textLine.width;
			}
		} else if (type == 9) {
			int left = (int) textLine.left;
			int top = (int) toScreenY(textLine.top);
			int right = (int) (left + textLine.textWidth);
			int bottom = (int) (top + textLine.lineHeight);
			// The icon is loaded once and reused for every type 9 line; the bounds span the text
			// width and the line height.
			if (labelIcon == null) {
				labelIcon = ReadPageView.getInstance().getContext().getResources().getDrawable(R.drawable.readlib_label_icon);
			}
			labelIcon.setBounds(left, top, right, bottom);
			labelIcon.draw(canvas);
			drawDebugRect(canvas, left, top, right, bottom, paint);
		} else {
			// The baseline sits at top plus lineHeight, and lineHeight also serves as the text
			// size.
			float top = toScreenY(textLine.top);
			float middle = top + textLine.lineHeight;
			float left = textLine.left;
			float right_a = left - textLine.indent;
			float right = left + textLine.width;
			float bottom = middle + textLine.descent;
			int bgColor = paper.getBgColor();
			ThemeCache ps = MeasureTool.getInstance().getPageStyle();
			if (bgColor != 0) {
				paint.setColor(ps.colorFor(bgColor));
				canvas.drawRect(right_a, top - 1, right, bottom, paint);
			}
			drawDebugRect(canvas, right_a, top - 1, right, bottom, paint);
			paint.setTextSize(textLine.lineHeight);
			applyBlockPaint(paper, paint);
			for (int i = 0; i < textLine.items.size(); i++) {
				TextWord textWord = textLine.items.get(i);
				canvas.drawText(paper.getText(), textWord.start, textWord.end, left, middle,
						paint);
				// The running x grows by the word's left value plus the line padding; x 10, left
				// 30 and padding 2 give 42 for the next word.
				left = textWord.left + left + textLine.padding;
			}
		}
		// The paint is restored by setting its flags to kerning only and turning anti-aliasing
		// back on, so any other flags the paint had are replaced too.
		if (flag) {
			paint.setFlags(Paint.DEV_KERN_TEXT_FLAG);
			paint.setAntiAlias(true);
			paint.setTextSkewX(0);
			paint.setUnderlineText(false);
			paint.setStrikeThruText(false);
		}
	}

	private void drawImageLine(Canvas canvas, TextLine textLine, Paint paint,
			Bitmap bitmap) {
		Word word = (Word) textLine.owner;
		String text = word.getWordText();
		// A null bitmap means a normal draw; redrawLine passes in the bitmap that has just loaded.
		if (bitmap == null) {
			bitmap = loadBitmap(text);
		}
		float top = toScreenY(textLine.top);
		float left = textLine.left;
		float right = textLine.left + textLine.width;
		float bottom = textLine.lineHeight + top;
		// With no bitmap yet, only the debug outline is drawn; the image is painted when
		// onBitmapLoaded calls back.
		if (bitmap == null) {
			drawDebugRect(canvas, left, top, right, bottom, paint);
		} else {
			if (word.hasLabel()) {
				if(clickableBg == null) {
					clickableBg = ReadPageView.getInstance().getResources().getDrawable(R.drawable.readlib_img_clickable_bg);
				}
				if(imagePadding < 0) {
					imagePadding = ReadPageView.getInstance().getResources().getDimensionPixelSize(R.dimen.readlib_img_padding);
				}
				// A labelled image gets a clickable background grown by the padding on each side,
				// and the image rect is shrunk back to its own bounds, apart from int truncation.
				int padding = imagePadding;
				int l = (int) (left - padding);
				int t = (int) (top - padding);
				int r = (int) (right + padding);
				int b = (int) (bottom + padding);
				clickableBg.setBounds(l, t, r, b);
				clickableBg.draw(canvas);
				left = l + padding;
				top = t + padding;
				right = r - padding;
				bottom = b - padding;
			}else {
				drawDebugRect(canvas, left, top, right, bottom, paint);
			}
			drawBitmap(canvas, bitmap, new RectF(left, top, right, bottom));
		}
	}

	private void drawTextLine(Canvas canvas, Paint paint, TextLine textLine,
			String htmlText, Bitmap bitmap) {
		MeasureTool mt = MeasureTool.getInstance();
		// A line exactly the size of the screen is drawn as a full-screen picture from 0,0 that is
		// scaled and centred.
		if (textLine.width == mt.getScreenWidth()
				&& textLine.lineHeight == mt.getScreenHeight()) {
			drawPicture(canvas, paint, htmlText, bitmap, 0.0f, 0.0f,
					textLine.width, textLine.lineHeight, true);
		} else {
			float top = toScreenY(textLine.top);
			drawPicture(canvas, paint, htmlText, bitmap, textLine.left, top,
					textLine.left + textLine.width, top + textLine.lineHeight,
					false);
		}
	}

	/**
	 * 绘制背景图片，整屏时按比例缩放并居中
	 */
	private void drawPicture(Canvas canvas, Paint paint, String htmlText,
			Bitmap bitmap, float left, float top, float right, float bottom,
			boolean isScreen) {
		drawDebugRect(canvas, left, top, right, bottom, paint);
		if (htmlText != null && htmlText.length() != 0) {
			if (bitmap == null) {
				bitmap = loadBitmap(htmlText);
			}
			if (bitmap != null) {
				if (isScreen) {
					// A black fill letterboxes whatever area the scaled image leaves uncovered.
					paint.setColor(Color.BLACK);
					canvas.drawRect(left, top, right, bottom, paint);
					int zoomWay = 0;
					float bitmapWidth = bitmap.getWidth();
					float bitmapHeight = bitmap.getHeight();
					float realWidth = bitmapWidth;
					float realHeight = bitmapHeight;
					float fullWidth = (right - left);
					float fullHeight = (bottom - top);
					// An image smaller in both dimensions is enlarged: zoomWay 1 fits the width
					// when the image is relatively wider than the page, and zoomWay 2 fits the
					// height otherwise.
					if (bitmapHeight < fullHeight && bitmapWidth < fullWidth) {
						float rateBitmap = bitmapWidth / bitmapHeight;// 图片宽高比
						float rateBorder = fullWidth / fullHeight;// 书本页面宽高比
						if (rateBitmap > rateBorder) {
							zoomWay = 1;
						} else {
							zoomWay = 2;
						}
					}
					float zoomRate;
					// Example: a 1080x1920 page (ratio 0.5625) and a 540x600 bitmap (ratio 0.9)
					// choose zoomWay 1 with rate 2, giving 1080x1200; the height then fits, so the
					// second step is skipped.
					if (realWidth > fullWidth || zoomWay == 1) {
						zoomRate = fullWidth / realWidth;
						realWidth = (int) (realWidth * zoomRate);
						realHeight = (int) (realHeight * zoomRate);
					}
					if (realHeight > fullHeight || zoomWay == 2) {
						zoomRate = fullHeight / realHeight;
						realWidth = (int) (realWidth * zoomRate);
						realHeight = (int) (realHeight * zoomRate);
					}
					// Centring gives the 1080x1200 example a top offset of (1920-1200)/2 = 360.
					left = left + (fullWidth - realWidth) / 2;
					top = top + (fullHeight - realHeight) / 2;
					right = left + realWidth;
					bottom = top + realHeight;
				}
				drawBitmap(canvas, bitmap, new RectF(left, top, right, bottom));
			}
		}
	}

	/**
	 * 图片加载完成后重绘所在的行并刷新视图
	 */
	private void redrawLine(Box box, Canvas canvas, Paint paint,
			TextLine textLine, Bitmap bitmap, boolean isBackground) {
		// The line's area down to its descent is cleared before it is repainted, so the old
		// placeholder doesn't show through.
		float top = toScreenY(textLine.top);
		ReaderPainter.drawBackgroundClip(canvas, textLine.left, top,
				textLine.left + textLine.width, textLine.lineHeight + top
						+ textLine.descent);
		if (isBackground) {
			drawTextLine(canvas, paint, textLine, box.getBgSrc(), bitmap);
		} else {
			drawImageLine(canvas, textLine, paint, bitmap);
		}
		// postInvalidate is used because this runs from the image callback rather than during a
		// draw pass.
		ReadPageView.getInstance().postInvalidate();
	}

	private static void applyBlockPaint(Box paper, Paint paint) {
		MeasureTool mt = MeasureTool.getInstance();
		int color = paper.getColor();
		int kind = paper.getResolvedKind();
		ThemeCache ps = mt.getPageStyle();
		// Colour priority: resolved kind, then the block colour, then the theme default.
		if (kind != 0) {
			paint.setColor(ps.colorFor(kind));
		} else if (color != 0) {
			paint.setColor(ps.colorFor(color));
		} else {
			paint.setColor(ps.colorDefault);
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		MeasureTool mt = MeasureTool.getInstance();
		ReaderPainter.drawBackground(canvas);
		if (mt.isEnabled()) {
			paint.setTextSize(mt.getSmallTextPixels());
			paint.setColor(mt.getPageStyle().colorTitle);
			drawLines(canvas, paint);
			drawChrome(canvas, paint, mt);
		}
		// The highlight state and cached values are reset on each draw, so this pass computes them
		// again.
		highlighted = false;
		cachedRatio = -1;
		cachedOffset = -1;

		Chapter curSection = ReaderController.getInstance().getCurrentChapter();
		boolean hasData = curSection != null && curSection.fragments != null
				&& curSection.fragments.size() > 0;

		for (int i = 0; i < lines.size(); i++) {
			TextLine textLine = lines.get(i);
			drawLine(canvas, textLine, paint);
			// Marks are checked line by line only until the first match; hasMatch tests the page
			// range, so after one match the result can't change.
			if (hasData && !highlighted) {
				TextLine startLine = lines.get(0);
				TextLine endLine = lines.get(lines.size() - 1);
				highlighted = hasMatch(curSection, textLine, startLine, endLine);
			}
		}
		drawBackground(canvas, paint, highlighted);
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean hitTest(float x, float y) {
		/**
		 * 如果本页面有可点击的控件，就处理
		 */
		if (!this.hasClickable) {
			if (DEBUG_DRAW) {
				Toast.makeText(ReadPageView.getInstance().getContext(),
						"本页面没有可点击的控件哦", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		MeasureTool mt = MeasureTool.getInstance();
		// Inverse of toScreenY: turns the screen y back into layout y before the search.
		y = this.pageTop + y - mt.getContentTop();
		Box paper = findClickable(this.lines, x, y);
		if (paper == null) {
			return false;
		}
		paper.setKindDefault();
		List<TextLine> items = paper.getLines();
		pageData.getCanvas();
		pageData.getPaint();
		String url = null;
		// For type 9, the URL carries the decoded word text plus the tap's horizontal centre and
		// vertical span of the label's first line, in screen coordinates.
		if (paper.getType() == 9) {
			Label label = (Label) paper;
			url = ParamUtil.put(ParamUtil.key(-1191), "msg",
					URLDecoder.decode(label.getWordText()));
			TextLine textLine = items.get(0);
			float x1 = textLine.left + textLine.textWidth / 2;
			float y1 = this.toScreenY(textLine.top);
			float y2 = textLine.lineHeight + y1;
			url = ParamUtil.put(url, "x", x1);
			url = ParamUtil.put(url, "y1", y1);
			url = ParamUtil.put(url, "y2", y2);
		} else if (paper.getType() == 4) {
			String action = URLDecoder.decode(paper.getLabel());
			// An image action that matches this funid and has no outx parameter gets outx filled
			// with the image's word text; any other action is used as it stands.
			if (ParamUtil.indexOf(action, "funid") == -1190
					&& !action.contains("outx")) {
				url = ParamUtil.replace(action, "outx",
						((Word) paper).getWordText());
			} else {
				url = action;
			}
		} else {
			url = URLDecoder.decode(paper.getLabel());
		}
		ProtocolActions.handleUrlSimple((FragmentHost) ReadPageView.getInstance().getContext(), null, url);
		return true;
	}

	/**
	 * 判断传进来的字符位置是否落在本页面的范围内
	 * 
	 * @param index
	 * @return
	 */
	public boolean isInRange(int index) {
		// A rangeStart of -1 means no positioned line was appended, so nothing is in range; the
		// range is half-open.
		if (this.rangeStart != -1) {
			if (index >= this.rangeStart && index < this.rangeEnd) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 如果保存的笔记所在的是同一章而且位置就在本页区域内，就返回true
	 */
	@Override
	protected boolean hasMatch(Chapter curSection, TextLine textLine,
			TextLine startLine, TextLine endLine) {
		// Only ReadMarks whose chapter index equals that of the line's paragraph are compared,
		// each against [rangeStart, rangeEnd).
		int count = curSection.fragments.size();
		int sectionIndex = ((PageParagraph) textLine.owner.getParagraph()).position.getChapterIndex();
		for (int k = 0; k < count; k++) {
			ReadMark readMark = curSection.fragments.get(k);
			if (sectionIndex == readMark.chapterIndex) {
				int markIndex = readMark.charIndex;
				if (markIndex >= rangeStart && markIndex < rangeEnd) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean appendLine(TextLine textLine) {
		MeasureTool measuetool = MeasureTool.getInstance();
		boolean flag = false;
		if (this.lines.size() == 0) {
			// The first line fixes pageTop; all later fit tests measure from it.
			this.pageTop = textLine.top;
		}
		float lineBottom = textLine.lineHeight;
		Box b = (Box) textLine.owner;
		byte type = b.getType();
		// Type 8 lines run vertically, so their width stands in for height when contentHeight is
		// derived.
		if (type == 8) {
			lineBottom = textLine.width;
		}
		int lineCount = this.lines.size();
		// Bottom of the line relative to the page, descent included: pageTop 1000, top 1500,
		// lineHeight 40 and descent 10 give 550.
		float real_line_bot = textLine.top - pageTop + textLine.lineHeight
				+ textLine.descent;
		// A line fits if it ends within the height already used, such as a line beside a taller
		// one, or if its bottom, less its descent as in ReadPage.addLine, still fits below content
		// height minus margin.
		if (real_line_bot <= this.usedHeight
				|| real_line_bot - textLine.descent < measuetool.getContentHeight() - this.margin) {
			this.lines.add(textLine);
			this.charCount += textLine.end - textLine.start;
			flag = true;
		} else if (type == 4 && lineCount == 0) {
			/**
			 * 强制放入一个图片符号
			 */
			this.lines.add(textLine);
			// An image or flow that does not fit is still taken while the page is empty, so a page
			// that starts with one holds it even when it is taller than the page.
			this.charCount += textLine.end - textLine.start;
			flag = true;
		} else if (type == 7 && lineCount == 0) {
			/**
			 * 强制放入一个小组文字
			 */
			this.lines.add(textLine);
			this.charCount += textLine.end - textLine.start;
			flag = true;
		}
		// usedHeight grows even for rejected lines, and contentHeight becomes usedHeight less the
		// height of the line that raised it.
		if (real_line_bot > this.usedHeight) {
			this.usedHeight = real_line_bot;
			this.contentHeight = this.usedHeight - lineBottom;
		}
		if (flag) {
			if (b.hasLabel()) {
				hasClickable = true;
			}
			// Positions map from the box's text to the chapter: rawTop 5000, box start 200 and
			// line start 260 give rangeStart 5060.
			int begin = b.getRawTop();
			int end = b.getStart();
			if (begin != -1) {
				if (this.rangeStart == -1) {
					// Only the first positioned line sets rangeStart and anchorIndex; later lines
					// only move rangeEnd, which flows take from b.getTop().
					this.rangeStart = begin + textLine.start - end;
					this.rangeEnd = b.getTop();
					this.anchorIndex = this.lines.size() - 1;
				} else if(type == 7) {
					this.rangeEnd = b.getTop();
				} else {
					this.rangeEnd = textLine.end + begin - end;
				}
			}
		}
		return flag;
	}

	/**
	 * A page with no pageData has nothing to draw on, so image callbacks are ignored for it.
	 */
	public boolean isDetached() {
		return this.pageData == null;
	}

	public float getScrollOffset() {
		return this.pageTop;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if (url == null || pageData == null) {
			return;
		}
		Canvas canvas = pageData.getCanvas();
		Paint paint = pageData.getPaint();
		// Boxes are marked finished or broken only when external storage is mounted; otherwise
		// they still match a later callback for the same URL.
		boolean canSetTagBroken = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		for (TextLine textLine : lines) {
			Box b = (Box) textLine.owner;
			String label = b.getBgSrc();
			// A matching background image redraws its line and ends the callback; lines after it
			// are not checked.
			if (label != null && !b.isFinished() && url.compareTo(label) == 0) {// 背景图片
				redrawLine(b, canvas, paint, textLine, bitmap, true);
				if (canSetTagBroken) {
					b.finish();
				}
				return;
			}
			byte type = b.getType();
			if (type == 4) {// 图片
				Word word = (Word) textLine.owner;
				if (!word.isBroken()) {
					if (url.compareTo(word.getWordText()) == 0) {
						if (pageData != null) {
							redrawLine(word, canvas, paint, textLine, bitmap, false);
							if (canSetTagBroken) {
								word.markBroken();
								return;
							}
						}
						return;
					}
				}
			} else if(type == 7) {
				// For a flow, only the first image child whose text equals the URL is redrawn, and
				// the loop over lines then goes on.
				List<Box> children = ((Flow)textLine.owner).getChildren();
				for(Box wb : children) {
					if(wb.getType() == 4) {
						Word word = (Word) wb;
						if (!word.isBroken()) {
							if (url.compareTo(word.getWordText()) == 0) {
								if (pageData != null) {
									redrawLine(word, canvas, paint, wb.getLines().get(0), bitmap, false);
									if (canSetTagBroken) {
										word.markBroken();
									}
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	public Object[] getSelectedText() {
		Object[] objects = null;
		if (this.lines.size() == 0) {
			return null;
		}
		// Returns {chapter char position, text}, or null for an empty page or when no line can be
		// found.
		boolean readOnlyForLine = this.anchorIndex == -1;
		Box startBox = null;
		TextLine textLine = null;
		boolean found = false;
		if (readOnlyForLine) {
			int lastLine = this.lines.size() - 1;
			TextLine lastTextLine = this.lines.get(lastLine);
			startBox = (Box) lastTextLine.owner;
			// With no anchor, the first positioned box after the page that has lines is used, and
			// failing that the last line of the nearest earlier one.
			while ((startBox = startBox.next) != null) {//返回下一行
				if (startBox.getRawTop() == -1) {
					continue;
				}
				List<TextLine> list = startBox.getLines();
				if (list.size() > 0) {
					found = true;
					if (startBox.getType() == 7) {
						textLine = firstLineOf((Flow) startBox);
					} else {
						textLine = list.get(0);
					}
					break;
				}
			}
			if (!found) {//如果不存在就返回上一行
				startBox = (Box) this.lines.get(0).owner;
				while ((startBox = startBox.prev) != null) {
					if (startBox.getRawTop() == -1) {
						continue;
					}
					List<TextLine> list = startBox.getLines();
					if (list.size() > 0) {
						if (startBox.getType() == 7) {
							Flow flow = (Flow) startBox;
							List<Box> boxs = flow.getChildren();
							for (Box box : boxs) {
								if (box.getRawTop() == -1) {
									continue;
								}
								List<TextLine> list2 = box.getLines();
								if (list2.size() > 0) {
									textLine = list2.get(list2.size() - 1);
									break;
								}
							}
						} else {
							textLine = list.get(list.size() - 1);
						}
						break;
					}
				}
			}
		} else {
			// A flow anchor is replaced by its first positioned child line, so the position and
			// owner refer to real text.
			textLine = this.lines.get(this.anchorIndex);
			Box b = (Box) textLine.owner;
			if (b.getType() == 7) {
				textLine = firstLineOf((Flow) b);
			}
		}
		if (textLine != null) {
			objects = new Object[2];
			Box b = (Box) textLine.owner;
			// Uses the same box-to-chapter mapping as rangeStart.
			objects[0] = b.getRawTop() + textLine.start - b.getStart();
			if (readOnlyForLine) {
				objects[1] = textLine.getText();
			} else {
				if (this.lines.size() == 0) {
					objects[1] = "";
				} else {
					StringBuilder stringBuilder = new StringBuilder();
					Box prevBox = null;
					for (TextLine lne : lines) {
						Box b1 = (Box) lne.owner;
						if (b1.getRawTop() == -1) {
							continue;
						}
						byte type = b1.getType();
						// A newline is also added when the owning box changes, unless the text
						// already ends with one (flows add their own).
						if (prevBox != null && !prevBox.equals(b1) && stringBuilder.length() > 0
								&& stringBuilder.charAt(stringBuilder.length() - 1) != '\n') {
							stringBuilder.append("\n");
						}
						// Each positioned non-image child of a flow adds its slice of the flow's
						// text followed by a newline; images add no text.
						if (type == 7) {
							Flow flowp = (Flow) b1;
							List<Box> boxs = flowp.getChildren();
							for (Box box : boxs) {
								if (box.getRawTop() == -1) {
									continue;
								}
								if (box.getType() == 4) {
									continue;
								}
								stringBuilder.append(b1.getText().substring(box.getStart(), box.getEnd()));
								stringBuilder.append("\n");
							}
						} else if (type != 4) {
							stringBuilder.append(b1.getText().substring(
									lne.start, lne.end));
						}
						prevBox = b1;
					}
					objects[1] = stringBuilder.toString();
				}
			}
		}
		return objects;
	}

	/**
	 * 取得本页在章节中的起始字符位置
	 */
	public int getRangeStart() {
		return this.rangeStart;
	}

	/**
	 * 判断当前页面是否只包含换行符和换页符
	 * 
	 * @return
	 */
	public boolean isOnlyIllustrated() {
		// An empty page, or one whose lines have no owners, returns true.
		for (TextLine textLine : lines) {
			if (textLine.owner == null) {
				continue;
			}
			byte type = ((Box) textLine.owner).getType();
			// Every owned line must be type 5 or type 10, as drawLine labels them line and page
			// breaks; any other type, flows included, returns false.
			boolean equal = type == 5
					|| type == 10;
			if (type == 7) {
				return false;
			} else if (!equal) {
				return false;
			}
		}
		return true;
	}
}
