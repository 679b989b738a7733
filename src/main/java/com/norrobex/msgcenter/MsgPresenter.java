/*
 * ListLoader for the message center. loadData shows the loading state and sends request 4457 for
 * page startPage, with this presenter as callback. A MessageListResponse goes to
 * MsgResponseRunnable through the inherited handler. An error is routed to onNoNetwork, which
 * posts ReloadRunnable to show the empty state. canLoadMore returns false, and getDataCount
 * reports the adapter's rows.
 */
package com.norrobex.msgcenter;

import com.norrobex.data.ListLoader;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.MessageListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;

public final class MsgPresenter extends ListLoader {

    MsgAdapter adapter;

    public MsgPresenter(MsgAdapter msgAdapter) {
        this.adapter = msgAdapter;
    }

    @Override
    public final boolean canLoadMore() {
        return false;
    }

    @Override
    public final int getDataCount() {
        return this.adapter.getCount();
    }

    @Override
    public final void loadData() {
        showLoadingState();
        NetRequest request = new NetRequest(4457);
        request.setCallback(this);
        // startPage is moved forward by MsgResponseRunnable after each new page.
        request.putParam("pn", this.startPage + "");
        RequestManager.getInstance().execute(request);
    }

    @Override
    public final void onError(NetRequest request) {
        onNoNetwork(request);
    }

    @Override
    public final void onFinish(NetRequest request) {
    }

    @Override
    public final void onNoNetwork(NetRequest request) {
    	this.handler.post(new ReloadRunnable(this));
    }

    @Override
    public final void onResponse(NetRequest request,
            ProtocolResponse response) {
        if (response instanceof MessageListResponse) {
            MessageListResponse listResponse = (MessageListResponse) response;
            this.handler.post(new MsgResponseRunnable(this,
                    listResponse));
        }
    }
}
