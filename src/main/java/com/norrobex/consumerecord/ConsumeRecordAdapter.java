/*
 * Fills the consume-record list from a RecordListResponse, turning each returned string into a row
 * with a title and a description. A page number of 1 or lower replaces the rows and a higher page
 * appends to them. Rows are drawn with a holder kept in each view's tag, so recycled views skip
 * inflation and lookups.
 */
package com.norrobex.consumerecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.protocol.response.RecordListResponse;
import com.norrobex.rechargerecord.RechargeRecordAdapter;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public final class ConsumeRecordAdapter extends RechargeRecordAdapter {
	public ConsumeRecordAdapter(Context context) {
		super(context, 2);
	}
	
	@Override
	public final void loadRecords(Object obj) {
		if (obj instanceof RecordListResponse) {
			RecordListResponse response = (RecordListResponse) obj;
			ArrayList<String> list = (ArrayList<String>) response.getList();
			// A first or refreshed page clears old rows, so reloading never shows duplicates; a
			// higher page number appends instead.
			if (response.getCurrentPage() <= 1) {
			    items.clear();
			}
			if (list != null) {
				String temp1 = "";
				String temp2 = "";
				for (int i = 0; i < list.size(); i++) {
					temp1 = "";
					temp2 = "";
					String temp = (String) list.get(i);
					// Splits on single spaces, so "a b c d e" gives five parts: title "a b c" and
					// description "d e " with a trailing space. With three or fewer parts, all go
					// into the title with no separator, so "a b" gives "ab". Double spaces yield
					// empty parts that still count.
					String[] split = temp.split(" ");
					int n = split.length;
					if (n > 3) {
				        temp1 = split[0] + " " + split[1] + " " + split[2];
				        for (int j = 3; j < n; j++) {
				        	temp2 += split[j] + " ";
				        }
				        ConsumeRecordItem item = new ConsumeRecordItem(this);
				        item.title = temp1;
				        item.description = temp2;
				        items.add(item);
					} else {
						for (int j = 0; j < n; j++) {
				        	temp1 += split[j];
				        }
						ConsumeRecordItem item = new ConsumeRecordItem(this);
						item.title = temp1;
						item.description = "";
						items.add(item);
					}
				}
			}
		}
		// Runs even when obj is not a RecordListResponse, so the list redraws with its current
		// rows.
		notifyDataSetChanged();
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ConsumeRecordItem item = (ConsumeRecordItem) getItem(position);
		ConsumeRecordViewHolder vh;
		// A recycled view with no holder in its tag is treated as new and inflated again.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ConsumeRecordViewHolder) convertView.getTag();
		} else {
			vh = new ConsumeRecordViewHolder(this);
			convertView = inflater.inflate(R.layout.record_consume_list_item, null);
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.consumption_listview_item);
			vh.nameView = (TextView) layout.findViewById(R.id.name);
			vh.buyView = (TextView) layout.findViewById(R.id.buy);
			vh.vipIcon = (ImageView) layout.findViewById(R.id.v);
			convertView.setTag(vh);
		}
        // Visibility is set on every call because a recycled view keeps whatever visibility it had
        // before.
        if(AppConfig.getChannel().equals("go")){
        	vh.vipIcon.setVisibility(View.GONE);
        }else{
        	vh.vipIcon.setVisibility(View.VISIBLE);
        }
		vh.position = position;
		// Rows built in loadRecords always have non-null title and description, so both texts are
		// set for them.
		if (item.title != null) {
			vh.nameView.setText(item.title);
		}
		if (item.description != null) {
			vh.buyView.setText(item.description);
		}
		return convertView;
	}
}
