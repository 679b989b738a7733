/*
 * Adapter and row-tap handler for the message center. It builds MsgItem rows from
 * MessageListResponse pages. Read message ids are kept as a comma-separated string in
 * LocalSettings under msgisread and mirrored in readIdList. onDataLoaded marks each row read or
 * unread from that list and drops stored ids that no longer match. onItemClick opens a message's
 * URL and marks it read; for a new id it also saves the id and broadcasts action_msgcount. getView
 * colors each row's side strip by position and greys it out for read messages.
 */
package com.norrobex.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.response.MessageListResponse;
import com.norrobex.protocol.data.MessageItem;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public final class MsgAdapter extends AsyncImageAdapter implements AdapterView.OnItemClickListener {

	private Context context;
	private LayoutInflater inflater = null;
	private ArrayList items = null;

	public MsgAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
		inflater = LayoutInflater.from(context);
		readIds = LocalSettings.getInstance().getString(
				"msgisread", "");
		readIdList = new ArrayList();
		// "3,5," splits to "3" and "5" because trailing empty strings are dropped. An empty stored
		// value splits to a single empty string.
		String[] readedarr = readIds.split(",");
		for (int i = 0; i < readedarr.length; i++) {
			// Duplicate ids in the stored string are added only once.
			if (!this.readIdList.contains(readedarr[i]))
				this.readIdList.add(readedarr[i]);
		}
	}

    public final void onDataLoaded(MessageListResponse response) {
	    int i=0;
	    // Page 1, or an unnumbered page at 0 or below, replaces the rows; later pages append to
	    // them.
	    if (response.getCurrentPage() <= 1)
            items.clear();
        ArrayList msgList = (ArrayList) response.getDataList();
        if (msgList != null) {
        	for (i = 0; i < msgList.size(); i++) {
        		MessageItem msgItem = (MessageItem) msgList.get(i);
        		MsgItem msg = new MsgItem(this);
        		msg.msgId=msgItem.getId();
        		// Ids are compared as strings, so a stored id with extra spaces will not match.
        		if (readIdList.contains(msg.msgId + ""))
        			msg.readState = 1;
        		else
        			msg.readState = 0;
        		if (msg.readState == 1)
        			msg.iconRes = R.drawable.msg_read;
        		else
        			msg.iconRes = R.drawable.msg_unread;
        			// These lines run for every message; only the iconRes assignment belongs to
        			// the else.
        			msg.title = msgItem.getTitle();
        			msg.time = msgItem.getTime();
        			msg.url = msgItem.getUrl();
        			msg.subtitle = msgItem.getSubtitle();
        			msg.imageUrl = msgItem.getImageUrl();
        			items.add(msg);
        	}
        }
        // drop read ids that match no loaded message
        ArrayList delmsg=new ArrayList();
        // Stored ids are trimmed, then compared against every item now held. They are dropped only
        // once the last page is held, so ids of messages on pages not yet loaded stay.
        for(i=0;i<readIdList.size();i++){
        	String tmp=((String)readIdList.get(i)).trim();
        	int bfind=0;
        	for(int j=0;j<items.size();j++){
        		if ((((MsgItem)items.get(j)).msgId+"").equals(tmp)){
        			bfind=1;
        			break;
        		}
        	}
        	if (bfind==0){
        		delmsg.add(tmp);
        	}
        }
        // If readIdList holds "3" and "7" and the loaded items hold only 3, then on page 2 of 2
        // the id "7" is removed and the stored value becomes "3,".
        if (delmsg.size()>0 && response.getCurrentPage() >= response.getTotal()){
        	readIdList.removeAll(delmsg);
        	this.readIds = "";
        	for(i=0;i<readIdList.size();i++){
				this.readIds += ((String) this.readIdList.get(i)) + ",";
				// Each id ends with a comma, and the value saved on the last pass holds every
				// remaining id.
				LocalSettings.getInstance().putString("msgisread", this.readIds);
        	}
        }
        notifyDataSetChanged();
    }

	/**
	 * Field initializers run before the constructor body wherever they appear, so the
	 * constructor's assignments to these fields stand.
	 */
	private String readIds = "";
	private ArrayList readIdList = null;
	
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		// Out-of-range positions, such as the footer's, return null instead of throwing.
		if (items != null && position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	private final int paletteColor0 = 0xff3dabdc;
	private final int paletteColor1 = 0xffdc843d;
	private final int paletteColor2 = 0xff94db3d;
	private final int readBgColor = 0xff9d9d9e;
	
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgItem msg = (MsgItem) getItem(position);
		MsgViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			holder = new MsgViewHolder(this);
			convertView = inflater.inflate(R.layout.msg_center_list_item, null);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.msgcover);
			holder.headColorView = (ImageView) convertView.findViewById(R.id.headcolor);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.triimg);
			holder.dividerView = (ImageView) convertView
					.findViewById(R.id.devideline);
			convertView.setTag(holder);
		} else {
			holder = (MsgViewHolder) convertView.getTag();
		}
		holder.position = position;
		
		// Strip colors cycle with the position; for example, position 4 gives paletteColor1 and
		// position 6 gives paletteColor0.
		if (position % 3 ==0)
			holder.headColorView.setBackgroundColor(paletteColor0);
		else if (position % 3 ==1)
			holder.headColorView.setBackgroundColor(paletteColor1);
		else if (position % 3 ==2)
			holder.headColorView.setBackgroundColor(paletteColor2);
		
		// On the go channel every row hides its strip and divider.
		if (AppConfig.getChannel().equals("go")) {
			holder.headColorView.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.GONE);
		}
		
		this.loadImage(holder.coverView, msg.iconRes,
				msg.imageUrl);
		// A read message replaces the palette color with grey. This runs after the palette step,
		// so it wins.
		if (1==msg.readState){
			holder.headColorView.setBackgroundColor(readBgColor);
		}
		// A null title or time is shown as a space, so a recycled row does not keep old text.
		if (msg.title != null) {
			holder.titleView.setText(msg.title);
		} else {
			holder.titleView.setText(" ");
		}
		if (msg.time != null) {
			holder.timeView.setText(msg.time);
		} else {
			holder.timeView.setText(" ");
		}
		return convertView;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MsgItem msg = (MsgItem) getItem(position);
		// Only messages with a non-empty URL are opened and marked read; other taps do nothing.
		if (msg != null && msg.url!=null && msg.url.length() > 0) {
			ProtocolActions.handleUrlSimple((FragmentHost)context, null, msg.url);
			msg.readState = 1;
			msg.iconRes = R.drawable.msg_read;

			String selId = "" + msg.msgId;
			// An id already read is neither saved nor broadcast again, but the row is still
			// redrawn.
			if (!readIdList.contains(selId)) {
				readIdList.add(selId);
				readIds += (selId + ",");
				LocalSettings.getInstance().putString("msgisread", readIds);
				// broadcast msg center unread msg
				Intent intent = new Intent();
				intent.setAction("action_msgcount");
				context.sendBroadcast(intent);
			}
			notifyDataSetChanged();
		}
	}
}
