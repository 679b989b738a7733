/*
 * Lets callers reach a control's images one by one through a count and an indexed getter, whatever
 * the control's concrete type.
 */
package com.norrobex.protocol.content;

import com.norrobex.protocol.content.element.ImageElement;

/**
 * A control that shows images: a list of items, each with its image, or an element with its style.
 */
public interface Layoutable extends ProtocolResponse {

	int getCount();

	ImageElement getElementAt(int index);
}
