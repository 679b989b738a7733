/*
 * Read-only view of an import list entry: its name, kind code, date text and count of contained
 * files.
 */
package com.norrobex.bookimport;

/**
 * What the import list reads from one entry. FileItem is the one implementation; type -1 is a
 * folder, 0 a back entry, and other values the book format.
 */
public interface ImportEntry {
	public String getName();

	public int getType();

	public String getDate();

	public int getFileCount();
}
