/*
 * Single callback, implemented by ListLoader, that starts a fresh data load.
 */
package com.norrobex.data;

public abstract interface Refreshable
{
  public abstract void onRefresh();
}
