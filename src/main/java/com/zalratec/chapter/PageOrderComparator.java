/*
 * Sorts SortableItem objects by ascending sortKey. Comparing instead of subtracting keeps the sign
 * correct for extreme keys, and any other element type throws ClassCastException.
 */
package com.zalratec.chapter;

import java.util.Comparator;

final class PageOrderComparator implements Comparator<Object> {
	final ChapterLoader owner;
	
	PageOrderComparator(ChapterLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public final int compare(Object object1, Object object2) {
		int sortKey1 = ((SortableItem)object1).sortKey;
		int sortKey2 = ((SortableItem)object2).sortKey;
		return (sortKey1 > sortKey2) ? 1 : ((sortKey1 < sortKey2) ? -1 : 0);
	}
}
