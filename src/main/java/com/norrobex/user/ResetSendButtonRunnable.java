/*
 * Restores the send button of the CountdownTask's panel: it gets a fixed label, becomes clickable
 * again and takes the panel's enabled background.
 */
package com.norrobex.user;

final class ResetSendButtonRunnable implements Runnable {
    final CountdownTask task;

    @Override
    public final void run() {
        this.task.panel.sendButton.setText("\u91cd\u65b0\u53d1\u9001");
        this.task.panel.sendButton.setClickable(true);
        this.task.panel.sendButton.setBackgroundDrawable(this.task.panel.enabledDrawable);
    }

    ResetSendButtonRunnable(CountdownTask countdowntask) {
        super();
        this.task = countdowntask;
    }
}
