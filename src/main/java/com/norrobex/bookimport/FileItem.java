/*
 * Immutable record of one import list entry, holding what ImportEntry exposes plus the entry's
 * path.
 */
package com.norrobex.bookimport;

/**
 * One scanned folder or book file. pinyin is the sort key that PinyinSorter fills in lazily.
 */
public class FileItem implements ImportEntry {
	private final String name;
	private final String path;
	private final int type;
	private final String date;
	private final int fileCount;
	/**
	 * Package-private and mutable, unlike the other fields: it stays null until code in this
	 * package sets it, so readers must handle null.
	 */
	String pinyin = null;

	public FileItem(String name, String path, int type, String date, int fileCount) {
		this.name = name;
		this.path = path;
		this.type = type;
		this.date = date;
		this.fileCount = fileCount;
	}

	@Override
	public final String getName() {
		return name;
	}

	public final String getPath() {
		return path;
	}

	@Override
	public final int getType() {
		return type;
	}

	@Override
	public final String getDate() {
		return date;
	}

	@Override
	public final int getFileCount() {
		return fileCount;
	}
}
