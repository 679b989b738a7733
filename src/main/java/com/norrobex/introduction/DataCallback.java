/*
 * Interface with no methods; it types ScrollViewExt's scrollListener and WrapperListener.
 */
package com.norrobex.introduction;

public interface DataCallback {
}
