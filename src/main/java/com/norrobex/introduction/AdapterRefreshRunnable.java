/*
 * Runnable posted to the UI thread that scrolls the comment adapter to its latest entry.
 */
package com.norrobex.introduction;

final class AdapterRefreshRunnable implements Runnable {
    final BookIntroLayout outer;

    AdapterRefreshRunnable(BookIntroLayout layout) {
        outer = layout;
    }

    @Override
    public final void run() {
        outer.adapter.scrollToLatest();
    }
}
