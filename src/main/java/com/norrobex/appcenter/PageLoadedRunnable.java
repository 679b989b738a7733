/*
 * Applies one page of the app list, run on the UI thread. A response whose page is not newer than
 * the controller's current page is ignored. Otherwise it updates the paging counters, the
 * first-page description and the items, then refreshes the adapter.
 */
package com.norrobex.appcenter;

import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.SoftListResponse;

final class PageLoadedRunnable implements Runnable{

	final ProtocolResponse response;
	final AppListController controller;

	PageLoadedRunnable(AppListController movielistcontroller, ProtocolResponse protocolresponse) {
		controller = movielistcontroller;
		response = protocolresponse;
	}

	public final void run()
	{
		int result = -1;
		SoftListResponse resp = (SoftListResponse) response;
		int responseCurrentPage = resp.getCurrentPage();
		// 只处理比当前页更新的页
		if (responseCurrentPage > controller.currentPage)
		{
			result = 0;
		}
		
		if (result != 0)
		{
			return;
		}
		
		controller.totalPages = resp.getTotalPage();
		controller.currentPage = resp.getCurrentPage();
		if (controller.currentPage == 1) {
			controller.adapter.setDescription(resp.getIntro());
		}
		// On the last page startPage keeps its old value.
		if (controller.currentPage < controller.totalPages) {
			controller.startPage = controller.currentPage + 1;
		}
		
		controller.adapter.getItems().addAll(resp.getSofts());
		controller.adapter.notifyDataSetChanged();
		controller.showErrorState();
	}
}
