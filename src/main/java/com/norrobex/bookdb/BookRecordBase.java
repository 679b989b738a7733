/*
 * Abstract base giving each record a byte of flags, starting at zero.
 */
package com.norrobex.bookdb;

public abstract class BookRecordBase {
    public byte flags = 0;
}
