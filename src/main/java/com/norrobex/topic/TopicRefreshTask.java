/*
 * Posted after an error or a missing network; it shows the controller's empty state on the
 * handler's thread.
 */
package com.norrobex.topic;

final class TopicRefreshTask implements Runnable {
	final TopicController controller;

	TopicRefreshTask(TopicController controller) {
		this.controller = controller;
	}

	public final void run() {
		controller.showEmptyState();
	}
}
