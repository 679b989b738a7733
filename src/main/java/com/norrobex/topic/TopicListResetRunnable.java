package com.norrobex.topic;

/**
 * UI task run when a TopicListLoader request fails.
 */
final class TopicListResetRunnable implements Runnable {
	private final TopicListLoader owner;
	
	TopicListResetRunnable(TopicListLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Posted by the loader after an error or a no-network callback.
		owner.showEmptyState();
	}
}
