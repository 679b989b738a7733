/*
 * Each default method only forwards to the other, so every implementation must override at least
 * one of them; with neither, a call recurses until the stack overflows.
 */
package com.norrobex.protocol.content;

/**
 * What every parsed control is handed on as: a response (20xxx/30xxx) or a page element (100xx).
 * Responses name their control by getProtocolId and elements by getType; each answers the other
 * name with the same code, so callers may ask either.
 */
public interface ProtocolResponse {

	default int getProtocolId() { return getType(); }

	default int getType() { return getProtocolId(); }
}
