/*
 * A text block of type 9 that always reports a label and keeps an extra word range, returned as a
 * substring or null when empty.
 */
package com.zalratec.layout;

public final class Label extends TextBlock {
	private int wordStart;
	private int wordEnd;

	public Label(int start, int end) {
		super(start, end);
		this.type = 9;
	}

	public final String getWordText() {
		return this.wordStart >= this.wordEnd ? null : this.text.substring(
				this.wordStart, this.wordEnd);
	}

	public final void setWordRange(int wordStart, int wordEnd) {
		this.wordStart = wordStart;
		this.wordEnd = wordEnd;
	}

	@Override
	public final boolean hasLabel() {
		return true;
	}
}
