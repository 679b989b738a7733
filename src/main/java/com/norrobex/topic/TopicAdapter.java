/*
 * Holds topic items appended page by page and binds each one to a row with name, sub name, publish
 * time, issue and cover. The item list is created on the first addTopics, so counts read 0 until
 * data arrives. Rows are recycled through TopicViewHolder tags.
 */
package com.norrobex.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.protocol.response.TopicListResponse;
import com.norrobex.protocol.data.TopicItem;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public final class TopicAdapter extends AsyncImageAdapter {
	private ArrayList items = null;
	private Context context;
	private LayoutInflater inflater = null;

	public TopicAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public final void addTopics(TopicListResponse data) {
		if (items == null) {
			items = new ArrayList();
		}
		// Appends in response order and never clears, so pages accumulate; notifyDataSetChanged
		// has to be called after this for new rows to appear.
		for (int i = 0; i < data.getList().size(); i++) {
			items.add(data.getList().get(i));
		}
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TopicItem tcitem = (TopicItem) items.get(position);
		TopicViewHolder holder = null;
		View rav = convertView;
		// A recycled view without a holder tag is not reused; a fresh row is inflated instead.
		if (convertView != null && convertView.getTag() != null) {
			holder = (TopicViewHolder) convertView.getTag();
		} else {
			holder = new TopicViewHolder(this);
			rav = inflater.inflate(R.layout.book_topic_listview_item_layout,
					null);

            holder.itemLayout = (RelativeLayout) rav.findViewById(R.id.topic_listview_item);
			holder.titleText = (TextView) holder.itemLayout.findViewById(R.id.book_topicname);
			holder.secNameText = (TextView) holder.itemLayout.findViewById(R.id.book_topicsecname);
			holder.timeText = (TextView) holder.itemLayout.findViewById(R.id.book_topictime);
			holder.issueText = (TextView) holder.itemLayout.findViewById(R.id.book_topicissue);
			holder.coverImage = (ImageView) holder.itemLayout.findViewById(R.id.topic_bookcover);
			rav.setTag(holder);
		}
		// On the go channel the issue text is hidden and the row keeps the layout's own
		// background; every other channel gets the selector background and a visible issue number.
		if(!AppConfig.getChannel().equals("go")){
			holder.itemLayout.setBackgroundResource(R.drawable.book_list_item_selector);
			holder.issueText.setVisibility(View.VISIBLE);
		}else{
			holder.issueText.setVisibility(View.GONE);
		}
		holder.titleText.setText(tcitem.getName());
		holder.secNameText.setText(tcitem.getSubName());
		holder.timeText.setText(tcitem.getPubTime());
		// The issue number is shown with a fixed suffix.
		holder.issueText.setText(tcitem.getIssue() + "期");
		loadImage(holder.coverImage, R.drawable.default_norrobex_cover, tcitem.getCover().getImageUrl(context));
		return rav;
	}
}
