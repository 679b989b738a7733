/*
 * Runnable that turns a recommendation response into gallery items, one per RecInfo, each holding
 * its image URL and the raw record, and hands them to the controller's galleryHeader.
 */
package com.norrobex.topic;

import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.view.GalleryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a RecListResponse into GalleryItem list for the header gallery.
 */
final class TopicItemListBuilder implements Runnable {
	private final TopicController host;
	private final RecListResponse response;
	
	TopicItemListBuilder(TopicController host, RecListResponse response) {
		this.host = host;
		this.response = response;
	}
	
	@Override
	public final void run() {
		// With no gallery header the response is dropped, not stored for later.
		if (host.galleryHeader != null) {
			List<GalleryItem> items = new ArrayList<GalleryItem>();
			for (int i = 0; i < response.getRecList().size(); i++) {
				GalleryItem item = new GalleryItem();
				item.imageUrl = ((RecInfo) response.getRecList().get(i)).getImage().getUrl();
				item.data = response.getRecList().get(i);
				items.add(item);
			}
			host.galleryHeader.setItems(items);
		}
	}
}
