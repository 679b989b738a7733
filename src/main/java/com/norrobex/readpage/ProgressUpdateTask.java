/*
 * Runnable that shows the menu's font progress label if it is hidden and sets the label to the
 * captured percent, e.g. 42 gives "42%".
 */
package com.norrobex.readpage;

final class ProgressUpdateTask implements Runnable {
    final int percent;
    final ReadMenuViewEx menu;

    ProgressUpdateTask(ReadMenuViewEx paramReadMenuViewEx, int paramInt) {
        this.menu = paramReadMenuViewEx;
        this.percent = paramInt;
    }

    @Override
    public void run() {
        if (this.menu.fontProgress.getVisibility() != 0)
            this.menu.fontProgress.setVisibility(0);
        this.menu.fontProgress.setText(percent + "%");
    }
}
