/*
 * Holds the books of one topic in a growing list and renders each as a row with name, author,
 * category and a cover loaded through the inherited loadImage. Pages arrive through addItems,
 * which appends rather than replaces, so callers follow it with notifyDataSetChanged. getCount and
 * getItem treat a never-filled list as empty. Rows reuse their inflated views through a
 * TopicViewHolder2 stored as the view's tag.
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
import com.norrobex.image.ImageCallback;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.protocol.response.BookSummaryResponse;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

/**
 * Topic book item adapter (book cover list for a single topic).
 */
public final class TopicAdapter2 extends AsyncImageAdapter implements ImageCallback {
	private LayoutInflater inflater = null;
	private ArrayList items = null;
	private BookSummaryResponse data = null;
	private Context context;

	public TopicAdapter2(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 増加列表内容
	 * @param list
	 */
	public final void addItems(BookListResponse list) {
		// The list is created lazily on the first page, so before any addItems call getCount
		// reports 0 and getItem returns null.
		if (items == null)
			items = new ArrayList();
		// Each page goes after the earlier ones: three books on top of ten stored gives 13 rows.
		// Books already present are not filtered out.
		for (int i = 0; i < list.getBooks().size(); i++)
			items.add(list.getBooks().get(i));
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getItem, this reads items without a null check; it relies on getCount having been
		// nonzero, which happens only after addItems.
		BookInfo info = (BookInfo)items.get(position);
		TopicViewHolder2 holder = null;
		// A recycled row carries its holder as its tag; only when there is none is the layout
		// inflated and its child views looked up.
		if (convertView != null && convertView.getTag() != null) {
			holder = (TopicViewHolder2) convertView.getTag();
		} else {
			holder = new TopicViewHolder2(this);
			convertView = inflater.inflate(R.layout.book_topicitem_listview_layout, null);
			holder.root = (RelativeLayout) convertView.findViewById(R.id.topicitem_listview);
			holder.name = (TextView) holder.root.findViewById(R.id.topicitem_bookname);
			holder.cover = (ImageView) holder.root.findViewById(R.id.topicitem_bookcover);
			holder.author = (TextView) holder.root.findViewById(R.id.topicitem_author);
			holder.category = (TextView) holder.root.findViewById(R.id.topicitem_category);
			convertView.setTag(holder);
		}
		// Rows get the selector background on every channel except "go"; it is applied on each
		// bind, including for recycled rows.
		if(!AppConfig.getChannel().equals("go")){
			holder.root.setBackgroundResource(R.drawable.book_list_item_selector);
		}
		// 标题
		holder.name.setText(info.getBookName());
		holder.author.setText("作者:"+info.getAuthor());
		holder.category.setText("类别:"+info.getCategory());
		
		// 图标
		loadImage(holder.cover, R.drawable.default_norrobex_cover, info.getCover().getUrl());
		return convertView;
	}
}
