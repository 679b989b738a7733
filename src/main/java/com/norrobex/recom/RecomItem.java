/*
 * Contract for list item views: bind a response, refresh, and report the style they render.
 */
package com.norrobex.recom;

import com.norrobex.protocol.response.RecListResponse;

public interface RecomItem {

	void refresh();
	
	void bindData(RecListResponse response);
	
	int getType();
	
}
