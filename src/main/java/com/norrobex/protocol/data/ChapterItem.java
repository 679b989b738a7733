/*
 * An immutable pairing of a number with a string value, both fixed at construction.
 */
package com.norrobex.protocol.data;

/**
 * A numbered value of the startup configuration, such as one image of the start logo.
 */
public final class ChapterItem {
	private final int id;
	private final String value;

	public ChapterItem(int id, String value) {
		this.id = id;
		this.value = value;
	}

	public final String getValue() { return value; }
}
