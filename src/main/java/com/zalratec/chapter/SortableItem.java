/*
 * Key and label pair; PageOrderComparator sorts these by ascending sortKey.
 */
package com.zalratec.chapter;

final class SortableItem {
	int sortKey;
	String label;
}
