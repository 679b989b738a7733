/*
 * Adapter for the present list. It parses pipe-separated record strings from a RecordListResponse
 * into PresentRecordItem objects. Page 1 or lower replaces the list, and later pages are appended.
 * getView reuses rows through a PresentViewHolder tag and picks drawables from each item's inOut
 * value.
 */
package com.norrobex.rechargerecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.protocol.response.RecordListResponse;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public final class PresentRecordAdapter extends RechargeRecordAdapter {
    private Context context2;
    public PresentRecordAdapter(Context context) {
        // Type 3 is what RechargeRecordLoader sends as the dtype parameter for this list.
        super(context, 3);
        context2 = context;
    }
    public final void loadRecords(Object response) {
      if (response instanceof RecordListResponse) {
          RecordListResponse listResponse = (RecordListResponse) response;
          // A page number of 1 or less restarts the list; any higher page is appended to what is
          // already there.
          if (listResponse.getCurrentPage() <= 1)// 第一页
              items.clear();
          ArrayList list = (ArrayList) listResponse.getList();
          for (int i = 0; i < list.size(); i++) {
              String info = (String) list.get(i);
              // Fields come in the order start time, type, amount, end time, in/out flag. For
              // example, "a|b|c|d|1" fills all five and sets inOut to 1, while "a|b|c" fills only
              // startTime, type and guliNum. String.split drops trailing empty fields, so "a|b||"
              // yields two fields.
              String[] infoGroup = info .split("\\|");
              PresentRecordItem item = null;
              String in_of = null;
              if(infoGroup.length >= 5){
                  item = new PresentRecordItem(this);
                  item.startTime = infoGroup[0];
                  item.type = infoGroup[1];
                  item.guliNum = infoGroup[2];
                  item.endTime = infoGroup[3];
                  in_of = infoGroup[4];
                  // A non-numeric fifth field leaves inOut at its default of 0, which getView
                  // styles the same as any value other than 1.
                  if(AppConfig.isNumeric(in_of)){
                      item.inOut = Integer.parseInt(in_of);
                  }
                  items.add(item);
              }
              else if(infoGroup.length >= 4){
                  item = new PresentRecordItem(this);
                  item.startTime = infoGroup[0];
                  item.type = infoGroup[1];
                  item.guliNum = infoGroup[2];
                  item.endTime = infoGroup[3];
                  items.add(item);
              }   
              else if(infoGroup.length >= 3){
                  item = new PresentRecordItem(this);
                  item.startTime = infoGroup[0];
                  item.type = infoGroup[1];
                  item.guliNum = infoGroup[2];
                  items.add(item);
              }
              else if(infoGroup.length >= 2){
                  item = new PresentRecordItem(this);
                  item.startTime = infoGroup[0];
                  item.type = infoGroup[1];
                  items.add(item);
              }
              else if(infoGroup.length > 0){
                  item = new PresentRecordItem(this);
                  item.startTime = infoGroup[0];
                  items.add(item);
              }
            
          }
      }
      notifyDataSetChanged();
    }
    public final View getView(int position, View convertView, ViewGroup parent){
        PresentRecordItem item = (PresentRecordItem) getItem(position);
        PresentViewHolder holder = null;

        // A recycled view with no tag is inflated fresh; otherwise its holder supplies the child
        // views without another findViewById.
        if (convertView == null || convertView.getTag() == null) {
            holder = new PresentViewHolder(this);
            RelativeLayout  view = (RelativeLayout) inflater.inflate(R.layout.record_present_list_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.actionName);
            holder.typeView = (TextView) view.findViewById(R.id.actionType);
            holder.guliView = (TextView) view.findViewById(R.id.actionguliNum);
            holder.timeView = (TextView) view.findViewById(R.id.actionDealtime);
            holder.flagView = (ImageView) view.findViewById(R.id.flag);
            holder.dividerView = (ImageView) view.findViewById(R.id.devideline);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (PresentViewHolder) convertView.getTag();
        }

        holder.position = position;

        if (item.type != null){
            holder.nameView.setText(item.type);
        } else {
            holder.nameView.setText("");
        }
        if (item.guliNum != null){
            // The amount is shown with the localized guli suffix appended.
            holder.guliView.setText(item.guliNum+context2.getResources().getString(R.string.guli));
        } else {
            holder.guliView.setText("");
        }
        // The validity line checks only endTime for null; startTime is inserted as it stands.
        if (item.endTime != null){
            holder.timeView.setText("有效时间:"+item.startTime+"至"+item.endTime);
        } else {
            holder.timeView.setText("");
        }
        // Only inOut equal to 1 gets the in_of_data flag and the first selector and divider pair;
        // 0 or any other value gets the second set. Both are set on every bind, because a recycled
        // row may carry the other style.
        if(item.inOut == 1){
            holder.flagView.setBackgroundResource(R.drawable.in_of_data);
            convertView.setBackgroundResource(R.drawable.paypresent_selector1);
            holder.dividerView.setBackgroundResource(R.drawable.paypresent_devideline1);
        }
        else{
            holder.flagView.setBackgroundResource(R.drawable.out_of_data);
            convertView.setBackgroundResource(R.drawable.paypresent_selector2);
            holder.dividerView.setBackgroundResource(R.drawable.paypresent_devideline2);
        } 
        return convertView;
    }
}
