package com.norrobex.topic;

import com.norrobex.protocol.response.TopicListResponse;

/**
 * UI update task for topic list response.
 */
final class TopicListUpdater implements Runnable {
	private final TopicController host;
	private final TopicListResponse response;
	
	TopicListUpdater(TopicController host, TopicListResponse response) {
		this.host = host;
		this.response = response;
	}
	
	@Override
	public final void run() {
		// Update pagination state
		host.totalPages = response.getTotalPage();
		host.currentPage = response.getCurrentPage();
		// The next page to request advances only while pages remain; on the last page, startPage
		// keeps its previous value.
		if (host.currentPage < host.totalPages) {
			host.startPage = host.currentPage + 1;
		}
		// Append topics to adapter and refresh
		host.adapter.addTopics(response);
		host.adapter.notifyDataSetChanged();
		host.showErrorState();
	}
}
