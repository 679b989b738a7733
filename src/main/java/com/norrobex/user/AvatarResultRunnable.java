/*
 * Applies a server reply to the avatar screen on the UI thread. A DataListResponse is split by
 * item type into two groups that fill the screen's two sections; the loading and failure views
 * then hide and the scroll view shows. An ActionResult with function id 4488 is handled by its
 * flag. Flag 1 with a non-empty id marks the matching group 1 item as bought and updates the
 * shared account avatar. Flag -1 opens a tip dialog, and any other flag toasts the server message.
 * ActionResults with other ids are ignored.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import com.norrobex.account.AccountFragment;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.response.ActionResult;
import com.norrobex.protocol.response.DataListResponse;
import com.norrobex.protocol.data.ProtocolItem;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

final class AvatarResultRunnable implements Runnable {
    final UserAvatarActivity activity;
    final ProtocolResponse response;

    AvatarResultRunnable(UserAvatarActivity activity, ProtocolResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run() {
        // A response of any other type, including null, matches neither branch and leaves the
        // screen unchanged.
        if (response instanceof DataListResponse) {
            List itemList = ((DataListResponse) response).getDataList();
            if (itemList != null) {
                ArrayList<ProtocolItem> head1List = new ArrayList();
                ArrayList<ProtocolItem> head2List = new ArrayList();
                for (int i = 0; i < itemList.size(); i++) {
                    ProtocolItem item = (ProtocolItem) itemList.get(i);
                    // Type 0 goes to the first group; every other type, not only 1, goes to the
                    // second.
                    if (item.getType() == 0) {
                        head1List.add(item);
                    } else {
                        head2List.add(item);
                    }
                }
                activity.fillGroup1(head1List);
                activity.fillGroup2(head2List);
            }
            // These run even when the list is null, so the scroll view is revealed with the groups
            // left as they were.
            activity.netFailView.setVisibility(View.GONE);
            activity.loadingView.setVisibility(View.GONE);
            activity.scrollView.setVisibility(View.VISIBLE);
        } else if (response instanceof ActionResult) {
            ActionResult result = (ActionResult) response;
            int funId = result.getFunId();
            int resultCode = result.getFlag();
            String successText = activity.getString(R.string.avatar_buyok);
            String buyedText = activity.getString(R.string.avatar_buyed2);
            String message = result.getMsg();
            if (funId == 4488) {
                if (1 == resultCode) {
                    String headId = result.getId();
                    if (headId != null && !headId.equals("")) {
                        // Only group 1 is searched, so an item in group 2 is never marked as
                        // bought here.
                        int item1Count = activity.group1Items.size();
                        for (int i = 0; i < item1Count; i++) {
                            AvatarItem itemView = (AvatarItem) activity.group1Items.get(i);
                            if (itemView.item != null) {
                                ProtocolItem protocolItem = itemView.item;
                                // Ids are compared as strings: the item id is joined onto an empty
                                // string, so an id of 12 matches a headId of "12".
                                if (("" + protocolItem.getId()).equals(headId)) {
                                    protocolItem.markBought();
                                    itemView.priceText.setText(successText);
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    activity.clearGroup1Selection();
                                    activity.clearGroup2Selection();
                                    itemView.checkIcon.setVisibility(View.VISIBLE);
                                    // AccountFragment.accountInfo is a static field, and the
                                    // avatar update is skipped while it is null.
                                    if (AccountFragment.accountInfo != null) {
                                        AccountFragment.accountInfo.setAvatar(protocolItem.getAvatar());
                                    }
                                } else if (1 == protocolItem.getBuyState()) {
                                    // Other items that are already bought (buy state 1) get the
                                    // bought label as the loop passes over them.
                                    itemView.priceText.setText(buyedText);
                                }
                            }
                        }
                    }
                } else if (-1 == resultCode) {
                    // A flag of -1 gets a dialog instead of a toast. Its text puts the
                    // R.string.guli resource into a fixed sentence.
                    String tipMsg = "你的积分不足，请选择其他头像，充值100" + activity.getResources().getString(R.string.guli) + "可获得1积分";
                    activity.showTipDialog(-2024, null, tipMsg, "温馨提示", activity.getString(R.string.sure), activity.getString(R.string.cancel), "", "");
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
