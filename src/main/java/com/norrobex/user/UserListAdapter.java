/*
 * Backs the saved-account dropdown under the login field. Each row shows a display name chosen
 * from the item's account, mobile or nickname, and the last row hides its divider. Clicking a row
 * copies that name into the user id field and hides the list and its container.
 */
package com.norrobex.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.protocol.data.UserItem;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

final class UserListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * getCount and getItem treat a null list as empty.
     */
    ArrayList<UserItem> items = null;
    final UserLoginView2 owner;

    public UserListAdapter(UserLoginView2 view) {
        owner = view;
        this.items = new ArrayList();
    }

    private static String getDisplayName(UserItem item) {
        String name = item.getAccount();
        String mobile = item.getMobile();
        String nickname = item.getNickname();
        // Type 1 with a non-empty account uses the account. Otherwise type 2 with a non-empty
        // mobile uses the mobile, then a nickname that is non-empty and not the text "null", and
        // failing both the account as it is. For example, type 2 with mobile "" and nickname "n"
        // gives "n".
        if (1 != item.getType() || name == null || name.equals("")) {
            if (2 == item.getType() && mobile != null && !mobile.equals("")) {
                name = mobile;
            } else if (nickname != null && !nickname.equals("") && !nickname.equals("null")) {
                name = nickname;
            }
        }
        return name;
    }

    @Override
    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        if (this.items != null) {
            // Out-of-range positions return null instead of throwing.
            if (position < this.items.size() && position >= 0) {
                return items.get(position);
            }
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        UserItem item = (UserItem) getItem(position);
        // A recycled row without a ViewHolder tag is not reused, and a fresh row is inflated
        // instead.
        if (convertView != null) {
            if (convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
                holder.nameText.setText(UserListAdapter.getDisplayName(item));
                if (position == this.getCount() - 1) {
                    holder.divider.setVisibility(ImageView.GONE);
                } else {
                    holder.divider.setVisibility(ImageView.VISIBLE);
                }
                return convertView;
            }
        }
        holder = new ViewHolder(owner);
        // Inflated with a null parent, so the layout params of the XML root are not applied.
        convertView = owner.inflater.inflate(R.layout.useridlist_item_layout, null);
        holder.nameText = (TextView) convertView.findViewById(R.id.textview1);
        holder.divider = (ImageView) convertView.findViewById(R.id.devideline);
        convertView.setTag(holder);
        holder.nameText.setText(UserListAdapter.getDisplayName(item));
        // Only the last position drops its divider; with 3 rows, position 2 hides it.
        if (position == this.getCount() - 1) {
            holder.divider.setVisibility(ImageView.GONE);
            return convertView;
        }
        holder.divider.setVisibility(ImageView.VISIBLE);
        return convertView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        UserItem item = (UserItem) this.getItem(position);
        if (owner.userIdEdit != null) {
            // Clicks on positions where getItem returns null are ignored.
            if (item != null) {
                owner.userIdEdit.setText(UserListAdapter.getDisplayName(item));
                owner.userIdList.setVisibility(View.GONE);
                owner.userIdListContainer.setVisibility(View.GONE);
            }
        }
    }
}
