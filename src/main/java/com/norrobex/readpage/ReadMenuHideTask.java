/*
 * Runnable that sets the menu's progress tip to invisible (4), which hides it but keeps its layout
 * space.
 */
package com.norrobex.readpage;

final class ReadMenuHideTask implements Runnable {
    final ReadMenuViewEx menu;

    ReadMenuHideTask(ReadMenuViewEx paramReadMenuViewEx) {
        this.menu = paramReadMenuViewEx;
    }

    @Override
    public void run() {
        this.menu.progressTip.setVisibility(4);
    }
}
