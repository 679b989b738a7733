/*
 * Gives the layouter read and write access to an element's left edge and read access to its
 * alignment, and gives touch handling a hit test and a link.
 */
package com.norrobex.protocol.content.element;

import com.norrobex.protocol.content.ProtocolResponse;

/**
 * An element of a server page: placed by the layouter and hit by a touch.
 */
public interface PageElement extends ProtocolResponse {

	boolean contains(int x, int y);

	String getHref();

	int getAlign();

	int getLeft();

	void setLeft(int left);
}
