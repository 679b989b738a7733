/*
 * A placeholder Book: nearly every content method returns null, false or -1. Only textAt and
 * onPageReady do real work, and both forward to the PageCallback given through setSource.
 * setSource must therefore be called before either of them, or they dereference a null source.
 * isContinuous and isAtStart judge pages only by their chapter index.
 */
package com.a.reader;

import android.graphics.Bitmap;

import com.galvirio.reader.Book;
import com.galvirio.reader.PageCallback;
import com.galvirio.reader.core.model.PageState;
import com.galvirio.reader.core.model.Span;
import com.galvirio.reader.core.model.Token;

/**
 * 空页面
 * 
 */
public final class EmptyPageSource extends Book {

	/**
	 * Set only by setSource and never checked for null.
	 */
	private PageCallback source;

	@Override
	public void saveState() {
	}
	
	@Override
	public String textAt(int chapter, int offset) {
		// The offset argument is ignored, so the callback is always asked for position 0 of the
		// chapter.
		return source.textAt(chapter, 0);
	}

	public EmptyPageSource() {
		super(0, -1, null);
	}

	@Override
	public Token getChapterPage(int chapter, int offset) {
		return null;
	}

	@Override
	public boolean isEndPage(Token c) {
		return false;
	}

	@Override
	public void release() {
	}

	@Override
	public Token getNextPage(Token c) {
		return null;
	}

	@Override
	public Token getPrevPage(Token c) {
		return null;
	}

	@Override
	public void onPageReady(Token p, boolean leaving, boolean force, boolean limit) {
		this.source.onPageReady(p, leaving, force, limit);
	}

	public void setSource(PageCallback source) {
		this.source = source;
	}

	@Override
	public Bitmap getCover() {
		return null;
	}

	@Override
	public boolean isContinuous(Token prev, Token next) {
		if (prev != null && next != null) {
			// Pages are continuous only when the next chapter follows directly: prev chapter 3 and
			// next chapter 4 gives true, while 3 and 3, or 3 and 5, gives false.
			return prev.getChapterIndex() + 1 == next.getChapterIndex();
		}
		return false;
	}

	@Override
	public void prepare() {
	}

	@Override
	public float getProgress(int pageCount, int chapterLeng) {
		// Returns -1 whatever the page count and chapter length are.
		return -1;
	}

	@Override
	public Bitmap drawPage(Span span, int type, int pageCount) {
		return null;
	}

	@Override
	public PageState close() {
		return null;
	}

	@Override
	public boolean restore() {
		return false;
	}

	@Override
	public boolean isAtStart(Token p) {
		// Only a chapter index of exactly 1 counts as the start. A null page does not.
		if (p != null && p.getChapterIndex() == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isAtEnd(Token p) {
		return false;
	}

	@Override
	public boolean load() {
		return false;
	}

	@Override
	public Token getPageByOffset(int chapterLeng, int pageCount) {
		return null;
	}

	@Override
	public Token getPageByRatio(float ratio) {
		return null;
	}

}
