/*
 * Base paragraph that turns its content into a list of TextLayout runs, each attached with its
 * position. Content comes from an image Span, from a plain string that build splits, or from a
 * ready list. Subclasses override the adjacency checks, which default to true, true and false. The
 * title and book-name labels stay null until resolveLabels runs.
 */
package com.zalratec.layout;

import com.galvirio.reader.core.model.Span;
import com.a.view.MeasureTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 段落基类
 */
public class Paragraph {
	
	private List elements = new ArrayList();
	private String text = "";
	private Span source = null;
	
	private String title = "";
	private String bookName = "";
	private boolean titleVisible = true;
	
	protected byte type = 0;
	private String titleLabel = null;
	private String bookLabel = null;
	
	protected Paragraph(Span span) {
		source = span;
	}
	
	protected Paragraph(String str) {
		text = str;
	}
	
	protected Paragraph(List list) {
		if (list != null) {
			// The given list becomes the element list itself, and each entry must be a TextLayout.
			this.elements = list;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				((TextLayout)list.get(i)).attach(this, i);
			}
		}
	}
	
	private void addElement(TextLayout element) {
		if (element != null) {
			// The index given is the slot the element is about to fill.
			element.attach(this, elements.size());
			elements.add(element);
		}
	}
	
	public final TextLayout getElement(int index) {
		return elements != null 
			&& index >= 0 
			&& index < elements.size() ? 
					(TextLayout) elements.get(index) : null;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 是图片类型
	 */
	public final boolean isImage() {
		return type == 1;
	}
	
	public boolean isPrevious(Paragraph source) {
		return true;
	}
	
	/**
	 * Does nothing once elements exist, or with neither text nor an image, so repeated calls are harmless.
	 */
	public final void build() {
		if (elements.size() > 0 
				|| source == null && (text == null 
				|| text.length() == 0)) return;
		// The title run, typed 2, goes first; hideTitle must come before build to leave it out.
		if (titleVisible
				&& title != null
				&& title.length() > 0) {
			TextLayout run = new CharRun(title, 0, title.length());
			run.attach(this, elements.size());
			run.setType((byte) 2);
			elements.add(run);
		}
		if (source != null) {
			// An image source takes precedence over text and yields one run typed 1.
			TextLayout run = new ImageRun("图");
			run.attach(this, elements.size());
			run.setType((byte) 1);
			((ImageRun) run).setImage(source);
			elements.add(run);
		} else if (text != null) {
			int start = 0;
			// Splits at '§', newline, carriage return and tab, dropping the separators. Example:
			// "ab\n\ncd" yields runs 0..2 and 4..6; back-to-back separators give no empty run.
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				if (ch == '§' || ch == '\n' || ch == '\r' || ch == '\t') {
					if (i - start > 0)
						addElement(new CharRun(text, start, i));
					start = i + 1;
				}
			}
			if (start < text.length())
				addElement(new CharRun(text, start, text.length()));
		}
	}
	
	public final void setBookName(String name) {
		// The name is wrapped in 《》 before resolveLabels truncates it.
		bookName = "《" + name + "》";
	}
	
	public boolean isNext(Paragraph source) {
		return true;
	}
	
	public final boolean isTitleVisible() {
		return titleVisible;
	}
	
	public boolean isSameLine(Paragraph source) {
		return false;
	}
	
	public final void hideTitle() {
		titleVisible = false;
	}
	
	public final int size() {
		return elements == null ? 0 : elements.size();
	}
	
	public final List getElements() {
		return elements;
	}
	
	public final void resolveLabels() {
		titleLabel = MeasureTool.getInstance().truncateText(title);
		bookLabel = MeasureTool.getInstance().truncateText(bookName);
	}
	
	public final String getBookLabel() {
		return bookLabel;
	}
	
	public final String getTitleLabel() {
		return titleLabel;
	}
	
	public final byte getType() {
		return type;
	}
	
}
