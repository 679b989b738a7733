/*
 * Fetches one page of records for an adapter over the network and posts the results back through
 * the loader's handler. The request carries the adapter's type as dtype and startPage as pn.
 * Responses for pages already handled are dropped; UpdatePageRunnable applies the rest. Both
 * errors and no-network end in the empty state.
 */
package com.norrobex.rechargerecord;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.RecordListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

public final class RechargeRecordLoader extends ListLoader {
  RechargeRecordAdapter adapter;
  public RechargeRecordLoader(RechargeRecordAdapter adapter) {
    this.adapter = adapter;
  }
  public final void loadData() {
      showLoadingState();
      NetRequest request = new NetRequest(4014);
      request.setCallback(this);
      request.putParam("dtype", adapter.getType());
      request.putParam("pn", "" + startPage);
      RequestManager.getInstance().execute(request);
  }

  public final boolean hasMoreData() {
      return false;
  }

  public final int getDataCount() {
      return adapter.getCount();
  }

  public final void onError(NetRequest request) {
      onNoNetwork(request);
  }

  public final void onFinish(NetRequest request) {
  }

  public final void onNoNetwork(NetRequest request) {
      handler.post(new RefreshRunnable(this));
  }

  public final void onResponse(NetRequest request, ProtocolResponse response) {
      if (response instanceof RecordListResponse) {
        RecordListResponse listResponse = (RecordListResponse) response;
        // For example, with currentPage at 2, a late response for page 2 or page 1 is ignored.
        if (listResponse.getCurrentPage() <= currentPage)// 已处理过的页面
          return;//无处理
        handler.post(new UpdatePageRunnable(this, listResponse));
      }
      
  }

}
