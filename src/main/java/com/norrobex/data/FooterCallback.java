/*
 * Lets a loader set a list footer's state by an integer code.
 */
package com.norrobex.data;

public abstract interface FooterCallback
{
  public abstract void setFooterState(int paramInt);
}
