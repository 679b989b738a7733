/*
 * Holds one hot search word with its metadata. The two constructors differ in where letter and
 * code come from, and all fields but id and code are fixed once built.
 */
package com.norrobex.search;

/**
 * A hot search word: the keyword (name), its spelling (py, upper case) and index letter, its type,
 * hotness and the code of the word group it belongs to.
 */
public final class HotSearchItem {
	private int id;
	private final String name;
	private final int type;
	private final int hot;
	private int code;
	private final String py;
	private final char letter;

	/** A word as the server sends it. */
	public HotSearchItem(String keyword, int type, int hot, char letter, String spelling) {
		this.name = keyword;
		this.type = type;
		this.hot = hot;
		this.letter = letter;
		// The char widens to its code value, so letter 'A' gives code 65; id stays 0.
		this.code = letter;
		this.py = spelling;
	}

	/** A word as the shelf database stores it. */
	public HotSearchItem(int id, String name, int type, int hot, int code, String py) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.hot = hot;
		this.code = code;
		this.py = py;
		// letter is the first char of py, e.g. "ABC" gives 'A', or a space when py is null or
		// empty.
		this.letter = py != null && py.length() > 0 ? py.charAt(0) : ' ';
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getKeyword() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getHot() {
		return hot;
	}

	public int getCode() {
		return code;
	}

	public int getGroupId() {
		return code;
	}

	public String getPy() {
		return py;
	}

	public String getSpelling() {
		// Unlike getPy, never returns null.
		return py == null ? "" : py;
	}
}
