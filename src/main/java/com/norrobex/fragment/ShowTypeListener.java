/*
 * Callback registered with the slide menu view to pass on a new bookshelf show type.
 */
package com.norrobex.fragment;

public interface ShowTypeListener {

    public void setShowType(int mode);
}
