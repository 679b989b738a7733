/*
 * Holds one plain text string as a protocol response whose type code is always 0.
 */
package com.norrobex.protocol.content;

public final class PlainTextItem implements ProtocolResponse {

	private String text = null;
	
	public PlainTextItem(String text) {
		this.text = text;
	}

	@Override
	public final int getType() { return 0; }

	public final String getText() { return text; }
}
