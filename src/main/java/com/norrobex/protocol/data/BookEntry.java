/*
 * Stores one updated book's id, name, author, link and one-byte flag exactly as passed, and none
 * of them can change after construction.
 */
package com.norrobex.protocol.data;

/**
 * One updated book of a book-update answer, as the stream gives it.
 */
public final class BookEntry {
	private final String id;
	private final String name;
	private final String author;
	private final String url;
	private final byte flag;

	public BookEntry(String id, String name, String author, String url, byte flag) {
		this.id = id;
		this.name = name;
		this.author = author;
		this.url = url;
		this.flag = flag;
	}
}
