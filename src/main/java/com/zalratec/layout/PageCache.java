/*
 * Holds a bounded window of laid-out ReadPage objects in display order, with maps from each page's
 * first and last TextLine to that page and a pool of evicted pages for reuse. Callers take a page
 * from obtainPage, fill it, then pass it to addPage at the head or the tail. Once more than six
 * pages are held, the page at the opposite end is evicted: its map entries are dropped, it is
 * reset and pooled, and the listener is told which end changed.
 */
package com.zalratec.layout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class PageCache {
	private Queue<ReadPage>			pool				= new LinkedList<>();
	private LinkedList<ReadPage>	pages				= new LinkedList<>();
	private HashMap<TextLine, ReadPage>	pageByFirstLine		= new HashMap<>();
	private HashMap<TextLine, ReadPage>	pageByLastLine		= new HashMap<>();
	private PageListener listener = null;
	
	public PageCache(PageListener listener) {
		this.listener = listener;
	}

	/**
	 * The map keys are read from the page's lines before reset empties them. The listener receives
	 * !fromHead, so evicting the head after an append reports false.
	 */
	private void evict(boolean fromHead, boolean notify) {
		ReadPage old = pages.remove(fromHead ? 0 : pages.size() - 1);
		if(notify && listener != null){
			listener.onPageListChanged(!fromHead);
		}
		List<TextLine> lines = old.getLines();
		int count = lines.size();
		if(count > 0){
			pageByFirstLine.remove(lines.get(0));
			pageByLastLine.remove(lines.get(count - 1));
		}
		old.reset();
		pool.offer(old);
	}

	public final synchronized int indexOfPage(ReadPage page){
		return pages.indexOf(page);
	}
	
	public final synchronized ReadPage getPage(int position) {
		return pages.get(position);
	}

	public final synchronized ReadPage findByFirstLine(TextLine line) {
		return pageByFirstLine.get(line);
	}

	/**
	 * Pages only lose their lines here and are not pooled. The pool is drained as well, so later
	 * obtainPage calls build new pages.
	 */
	public final synchronized void clear() {
		while (pages.size() > 0) {
			ReadPage vp = pages.remove(pages.size() - 1);
			vp.clearLines();
		}
		while (pool.size() > 0) {
			pool.poll().clearLines();
		}
		pageByLastLine.clear();
		pageByFirstLine.clear();
	}

	public final synchronized void addPage(ReadPage view, boolean append) {
		List<TextLine> lines = view.getLines();
		int count = lines.size();
		if(count > 0){
			TextLine first = lines.get(0);
			TextLine last = lines.get(count - 1);
			pageByFirstLine.put(first, view);
			pageByLastLine.put(last, view);
		}
		// With append set, the page goes at the tail and the head is evicted. Otherwise it goes at
		// the head and the tail is evicted.
		pages.add(append ? pages.size() : 0, view);
		// keep at most six pages, dropping from the side opposite to the insertion
		if (pages.size() > 6) {
			evict(append, true);
		}
	}
	
	public final synchronized void evictAll() {
		while (pages.size() > 0) {
			// Evicts from the tail without notifying the listener.
			evict(false, false);
		}
	}

	public final boolean containsLine(TextLine line) {
		return pageByFirstLine.containsKey(line);
	}

	public final ReadPage obtainPage() {
		ReadPage result = pool.poll();
		if (result == null) {
			result = new ReadPage();
		}
		return result;
	}

	public final int getPageCount() {
		return pages.size();
	}
}
