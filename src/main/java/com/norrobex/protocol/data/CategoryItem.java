/*
 * An immutable pair of tab title and type. getId and getType return the same type value, so
 * callers may use either one.
 */
package com.norrobex.protocol.data;

/**
 * A tab of the rank or category lists: its title and the type (pty) the server lists it by.
 */
public final class CategoryItem {
	private final String title;
	private final int type;

	public CategoryItem(String title, int type) {
		this.title = title;
		this.type = type;
	}

	public final String getTitle() { return title; }
	public final int getType() { return type; }
	public final int getId() { return type; }
}
