/*
 * Empty listener type held in M_ProgressBar's public listener field.
 */
package com.norrobex.setting;

public interface ProgressListener {
}
