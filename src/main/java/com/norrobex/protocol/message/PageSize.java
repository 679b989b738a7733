/*
 * A mutable width and height pair, both starting at zero.
 */
package com.norrobex.protocol.message;

public final class PageSize {
    public int width = 0;
    public int height = 0;

}
