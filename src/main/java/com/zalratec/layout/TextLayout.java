/*
 * Lays out one run of a shared string, covering start to end, for a Paragraph. Character widths
 * are cached in charWidths, indexed from start. loadSettings snapshots font size, content width,
 * spacing and typefaces from MeasureTool. refresh reloads these and calls onLayoutChanged whenever
 * hasChanged sees a difference. The helpers measure widths, pick line breaks and split a TextLine
 * into justified TextWord items.
 */
package com.zalratec.layout;

import android.graphics.Typeface;

import com.a.view.MeasureTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 排版基类
 */
public class TextLayout {

	protected byte type = 0;
	protected String text = "";
	private int index = 0;
	
	// 原始字符串中的起始位置
	protected int start = 0;
	protected int end = 0;
	
	// 保存的是TextLine
	protected List<TextLine> lines = new ArrayList<TextLine>();
	
	// 缓存的字符宽度
	float[] charWidths = null;
	// 默认字宽
	protected float defaultWidth = 0;
	// 控件的宽度
	protected float lineWidth = 0;
	
	// 行间距
	protected float lineSpacing = 0;
	protected Typeface typeface = null;
	protected Typeface boldTypeface = null;
	// 父对象
	protected Paragraph paragraph = null;
	
	public TextLayout(String text, int start, int end) {
		this.text = text;
		this.start = start;
		this.end = end;
	}
	
	/**
	 * 计算起始结束位置的总宽度
	 */
	private float measureWidth(int start, int end) {
		// Takes absolute positions and sums cached widths relative to start; with start 10,
		// measureWidth(12, 15) adds charWidths[2] through [4]. charWidths must be filled first.
		float width = 0;
		start -= this.start;
		end -= this.start;
		while (start < end) {
			width += charWidths[start];
			start++;
		}
		return width;
	}
	
	/**
	 * 处理空格
	 */
	protected final int skipWhitespace(int start) {
		// The caller must pass a position before end; the loop stops at end even if only spaces
		// remain.
		while (TextPunctuation.isSpace(text.charAt(start))) {
			start++;
			if (start >= end) break;
		}
		return start;
	}
	
	/**
	 * 查找折断位置，最多向前回退三个字符
	 */
	protected final int findBreak(int start, int end) {
		// start is absolute and end counts from it. Example: the characters at 9 and 8 are Latin
		// letters, digits or punctuation sharing the type of the one at 10, and the one at 7
		// differs. Then end moves from 10 to 8, so the group moves to the next line. With no type
		// change within three steps, end stays.
		if (start + end < this.end) {
			char ch = text.charAt(start + end);
			byte charType = TextPunctuation.charType(ch);
			int i = end;
			boolean returned = false;
			while (i > 0 && (end - i) < 3) {
				if (TextPunctuation.isLatinLetter(ch) || TextPunctuation.isDigit(ch) 
						|| TextPunctuation.isPunctuation(ch)) {
					i--;
					ch = text.charAt(start + i);
					if (TextPunctuation.charType(ch) != charType) {
						i++;
						returned = true;
						break;
					}
				} else {
					returned = true;
					break;
				}
			}
			if (returned) end = i;
		}
		return end;
	}
	
	public final synchronized void refresh() {
		if (hasChanged()) {
			loadSettings();
			onLayoutChanged();
		}
	}
	
	/**
	 * 设置本元素的类型
	 */
	public final void setType(byte type) {
		this.type = type;
	}
	
	/**
	 * 处理加载事件，Run对象加入Paragraph对象
	 */
	public void attach(Paragraph paragraph, int index) {
		this.paragraph = paragraph;
		this.index = index;
	}
	
	protected final void layoutLines(List dstLines, TextLine dstLine) {
		// Items are built once per line; a line already holding items is left as it is.
		if (dstLine.items == null) {
			dstLine.items = new ArrayList();
			// 末行采用默认布局
			if (dstLine.index == dstLines.size() - 1) {
				TextWord word = new TextWord();
				word.start = dstLine.start;
				word.end = dstLine.end;
				word.left = dstLine.textWidth;
				dstLine.items.add(word);
				return;
			}
			// 布局步进
			int i = dstLine.start;
			float width = 0;
			// 计算每行的元素
			while (i < dstLine.end) {
				// 忽略空格
				while (true) {
					char ch = text.charAt(i);
					if (!TextPunctuation.isSpace(ch)) break;
					i++;
					if (i >= dstLine.end) break;
				}
				if (i < dstLine.end) {
					// 创建元素
					TextWord word = new TextWord();
					word.start = i;
					char ch = text.charAt(i);
					byte startType = TextPunctuation.charType(ch);
					i++;
					while (i < dstLine.end) {
						char ch2 = text.charAt(i);
						if (ch2 == ' ') break;
						byte type = TextPunctuation.charType(ch2);
						// A type change ends the word unless type 0 meets an opening bracket or
						// joiner before it, or a closing bracket or joiner after it. Two type 0
						// characters in a row also split unless such a bracket or joiner joins
						// them, and a space always ends the word.
						if (startType != type) {
							boolean words = true;
							if (startType == 0) {
								if (TextPunctuation.isOpeningBracket(ch)
										|| TextPunctuation.isJoiner(ch))
									words = false;
							} else if (type == 0) {
								if (TextPunctuation.isClosingBracket(ch2)
										|| TextPunctuation.isJoiner(ch2))
									words = false;
							}
							if (words) break;
						} else if (startType == 0) {
							if (!(TextPunctuation.isOpeningBracket(ch)
											|| TextPunctuation.isClosingBracket(ch2)
											|| TextPunctuation.isJoiner(ch)
											|| TextPunctuation.isJoiner(ch)))
								break;
						}
						i++;
						ch = ch2;
						startType = type;
					}
					word.end = i;
					word.left = measureWidth(word.start, word.end);
					width += word.left;
					dstLine.items.add(word);
				} else break;
			}
			// 计算元素之间空格
			if (dstLine.items.size() > 1)
				dstLine.padding = (dstLine.width - width) / (dstLine.items.size() - 1);
		}
	}
	
	protected final float[] measureUpTo(int start, int maxEnd, float maxWidth) {
		float width = 0;
		float[] res = new float[2];
		start -= this.start;
		maxEnd -= this.start;
		float left = width;
		int count = 0;
		while (start < maxEnd) {
			// 判断是否类型正常，如果不正常采用默认宽度
			if (Float.compare(charWidths[start], Float.NaN) == 0)
				charWidths[start] = defaultWidth;
			left += charWidths[start];
			if (left > maxWidth) break;
			start++;
			count++;
			width = left;
		}
		res[0] = width;
		res[1] = count;
		return res;
	}
	
	/**
	 * 加载字体与排版配置
	 */
	protected void loadSettings() {
		// Clearing lines forces a new layout, and the stored values are what hasChanged compares
		// against.
		lines.clear();
		MeasureTool mTool = MeasureTool.getInstance();
		defaultWidth = mTool.getFontSize();
		lineWidth = mTool.getContentWidth();
		lineSpacing = mTool.getDoubleFontSize();
		typeface = mTool.getTitleTypeface();
		boldTypeface = mTool.getTypeface();
	}
	
	/**
	 * 重新布局
	 */
	protected void onLayoutChanged() {
		
	}
	
	/**
	 * 排版配置是否发生变化
	 */
	public synchronized boolean hasChanged() {
		MeasureTool mTool = MeasureTool.getInstance();
		// Typefaces are compared by reference.
		return defaultWidth != mTool.getFontSize()
				|| lineWidth != mTool.getContentWidth()
				|| lineSpacing != mTool.getDoubleFontSize()
				|| boldTypeface != mTool.getTypeface()
				|| typeface != mTool.getTitleTypeface();
	}
	
	public final List<TextLine> getLines() {
		return lines;
	}
	
	public final String getText() {
		return text;
	}
	
	public final int getIndex() {
		return index;
	}
	
	public final Paragraph getParagraph() {
		return paragraph;
	}
	
	public final byte getType() {
		return type;
	}
	
	public final int getStart() {
		return start;
	}
	
	public final int getEnd() {
		return end;
	}
	
	public String toString() {
		String desc = getClass().getSimpleName() + "\n";
		desc += "str:\n";
		desc += text.substring(start, end);
		desc += "\nlines:\n";
		for (int i = 0; i < lines.size(); i++) {
			desc += text.substring(((TextLine) lines.get(i)).start, ((TextLine) lines.get(i)).end);
			desc += "\n";
		}
		return desc;
	}
	
}
