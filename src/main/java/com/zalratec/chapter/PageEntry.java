/*
 * Plain holder for a page count, an index and a label, with package-access fields and no behavior.
 */
package com.zalratec.chapter;

final class PageEntry {
	int pageCount;
	int index;
	String label;
}
