/*
 * Base list adapter for record pages. It turns space-separated strings from a RecordListResponse
 * into RechargeRecordItem rows, each with a date part and a description. It renders each row
 * inside a wrapper RelativeLayout. RechargeRecordLoader reads type as the request's dtype, and
 * subclasses override loadRecords and getView for other formats.
 */
package com.norrobex.rechargerecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.protocol.response.RecordListResponse;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public class RechargeRecordAdapter extends BaseAdapter {

    protected LayoutInflater inflater;

    protected ArrayList items;
    protected Context context;
    /**
     * Record category sent with each request: 1 for the recharge page and 3 for the present page
     * on this screen.
     */
    protected int type;
  
    public RechargeRecordAdapter(Context context ,int type) {
  
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
        this.type = type;
    }
    public final int getType(){
        return this.type;
    }
    public void loadRecords(Object response) {
      if (response instanceof RecordListResponse) {
          RecordListResponse listResponse = (RecordListResponse) response;
          // Page 1 or lower replaces the rows; later pages are appended.
          if (listResponse.getCurrentPage() <= 1) {// 第一页
            items.clear();
          }

          ArrayList list = (ArrayList) listResponse.getList();
          String info = null;
          for (int i = 0; list != null && i < list.size(); i++) {
            info = (String) list.get(i);
            String[] infoGroup = info
                .split(" ");
            String date = "";
            String title = "";
            RechargeRecordItem item = null;
            // The first two tokens form the name, and the rest form buyInfo, each token followed
            // by one space. For example, "A B C D" gives name "A B" and buyInfo "C D ". A string
            // with two or fewer tokens adds no row.
            if(infoGroup.length > 2){
              date = infoGroup[0] + " " +infoGroup[1];
              for(int k = 2;k < infoGroup.length;k++){
                title += infoGroup[k] + " " ;
              }
              item = new RechargeRecordItem(this);
              item.name = date;
              item.buyInfo = title;
              items.add(item);
            }
            else{   
              for(int j = 0;j < infoGroup.length;j++){
                title +=  infoGroup[j];
              }
            }
          }
      }
      notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items == null ? -1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null || position > items.size() ? null : items
            .get(position);
    }

    @Override
    public long getItemId(int position) {
      return items == null || position > items.size() ? -1 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeRecordItem item = (RechargeRecordItem) getItem(position);

        RelativeLayout containerLayout = null;
        RechargeViewHolder holder = null;

        if (convertView == null || convertView.getTag() == null) {
            holder = new RechargeViewHolder(this);
            // New rows wrap the inflated item layout in an extra RelativeLayout, and the holder
            // tag is set on that wrapper.
            containerLayout = new RelativeLayout(context);
            convertView = containerLayout;
            RelativeLayout  view = (RelativeLayout) inflater.inflate(R.layout.record_recharge_list_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.buyView = (TextView) view.findViewById(R.id.buy);
            containerLayout.addView(view);
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }

        holder.position = position;

        // Set data for the layout fields.
        if (item.name != null){
            holder.nameView.setText(item.name);
        }
        if (item.buyInfo != null){
          holder.buyView.setText(item.buyInfo);
        }
        return convertView;
    }
}
