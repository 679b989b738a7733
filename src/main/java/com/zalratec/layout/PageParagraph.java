/*
 * Adds a Token position, read as chapter index and index within the chapter, and answers adjacency
 * by comparing positions.
 */
package com.zalratec.layout;

import com.galvirio.reader.core.model.Span;
import com.galvirio.reader.core.model.Token;

import java.util.List;

public class PageParagraph extends Paragraph {

	public Token position = null;
	
	public PageParagraph(Span span) {
		super(span);
	}

	public PageParagraph(String substring) {
		super(substring);
	}
	
	public PageParagraph(List elements) {
		super(elements);
	}
	
	@Override
	public final boolean isPrevious(Paragraph paragraph) {
		// 同一节内紧接在本段之后
		Token position1 = ((PageParagraph) paragraph).position;
		// Example: for position (2,5), an argument at (2,6) or at (3,0) gives true. The argument
		// must be a PageParagraph with a position.
		if (position.getChapterIndex() == position1.getChapterIndex()) 
			return (position1.getIndex() - position.getIndex() == 1);
		// 参数为下一节的第一段
		else return (position1.getChapterIndex() - position.getChapterIndex() == 1 && position1.getIndex() == 0);
	}

	@Override
	public final boolean isNext(Paragraph paragraph) {
		// 同一节内紧接在参数之后
		Token position1 = ((PageParagraph) paragraph).position;
		// Mirrors isPrevious: true when this paragraph directly follows the argument, for example
		// this at (3,0) after any paragraph of chapter 2.
		if (position.getChapterIndex() == position1.getChapterIndex()) 
			return position.getIndex() - position1.getIndex() == 1;
		// 本段为下一节的第一段
		else return (position.getChapterIndex() - position1.getChapterIndex() == 1 && position.getIndex() == 0);
	}

	@Override
	public final boolean isSameLine(Paragraph paragraph) {
		// Same chapterIndex means the same section.
		return paragraph != null
				&& position.getChapterIndex() == ((PageParagraph) paragraph).position.getChapterIndex(); 
	}
	
}
