/*
 * Runnable that asks the menu to update the visibility of its theme "more" indicator.
 */
package com.norrobex.readpage;

final class ReadMenuUpdateTask implements Runnable {
    final ReadMenuViewEx menu;

    ReadMenuUpdateTask(ReadMenuViewEx paramReadMenuViewEx) {
        this.menu = paramReadMenuViewEx;
    }

    @Override
    public void run() {
        this.menu.updateThemeMoreVisibility();
    }
}
