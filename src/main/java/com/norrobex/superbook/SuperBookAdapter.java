/*
 * Flattens recommendation responses into one list of rows: each response adds a title row followed
 * by one row per RecInfo. getView picks a title layout or a book layout by the row's type and
 * reuses inflated rows through SuperBookViewHolder tags, resetting visibility in each branch
 * because both row kinds share one layout. Cover images go through the inherited loadImage with a
 * default cover as placeholder.
 */
package com.norrobex.superbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.protocol.data.RecInfo;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SuperBookAdapter extends AsyncImageAdapter {
	/**
	 * Holds SuperBookItem rows; the first element is always a title row, because addRecoms adds
	 * the title before any book rows.
	 */
	private List items = new ArrayList();
	private Context context;
	private LayoutInflater	inflater;
	private int iconWidth;
	private int iconHeight;
	private View parentView;
	public SuperBookAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		iconWidth = context.getResources().getDimensionPixelSize(R.dimen.item_linkicon_width);
		iconHeight = context.getResources().getDimensionPixelSize(R.dimen.item_linkicon_height);
	}

	public final void addRecoms(RecListResponse recListResp) {
		// A response whose title matches the first row's title replaces the whole list, so
		// reloading the same list does not duplicate it; any other title is appended as a new
		// section. Example: rows [A, b1, b2] and a reload of A holding c1 give [A, c1]; a response
		// B holding c1 gives [A, b1, b2, B, c1].
		if (items.size() > 0 && recListResp.getTitle().equals(((
				SuperBookItem) this.items.get(0)).title))
			items.clear();
		// Title rows keep the constructor's type 0 and carry no RecInfo.
		SuperBookItem title = new SuperBookItem(this);
		title.title = recListResp.getTitle();
		items.add(title);
		Iterator<RecInfo> iter = recListResp.getRecList().iterator();
		while (iter.hasNext()) {
			RecInfo info = iter.next();
			SuperBookItem bookItem = new SuperBookItem(this);
			// Type 2 is what getView checks to draw a book row.
			bookItem.type = 2;
			bookItem.info = info;
			items.add(bookItem);
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the row's RecInfo rather than the row, so title rows give null.
		return items != null ? ((SuperBookItem) items.get(position)).info : null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SuperBookItem item = (SuperBookItem) items.get(position);
		if(parentView==null){
			parentView = parent;
        }
		SuperBookViewHolder viewHolder = null;
		// A recycled row already carries its holder in the tag; only new rows are inflated and
		// have their children looked up.
		if(convertView!=null){
			viewHolder = (SuperBookViewHolder) convertView.getTag();
		}else{
			viewHolder = new SuperBookViewHolder(this);
			convertView = inflater.inflate(R.layout.book_recom_list_item, null);
			viewHolder.coverExtView=convertView.findViewById(R.id.bookcoverext);
			viewHolder.coverImage = (ImageView)convertView.findViewById(R.id.bookcover);
			viewHolder.defaultCoverImage = (ImageView)convertView.findViewById(R.id.default_cover);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.bookname);
			viewHolder.briefText = (TextView) convertView.findViewById(R.id.bookbrief);
			viewHolder.authorText = (TextView) convertView.findViewById(R.id.bookauthor);
			viewHolder.statusText = (TextView)convertView.findViewById(R.id.bookstatus);
			viewHolder.titleIdText = (TextView)convertView.findViewById(R.id.titleid);
			viewHolder.dataLayout = (RelativeLayout)convertView.findViewById(R.id.recom_listview_item_data);
			convertView.setTag(viewHolder);
		}
		// The book branch resets the views a title row may have hidden, and the title branch hides
		// the book fields, because a recycled row may last have shown the other kind.
		if (item.type == 2) {//正常的行
			viewHolder.coverExtView.setVisibility(View.VISIBLE);
			viewHolder.nameText.setVisibility(View.VISIBLE);
			viewHolder.titleIdText.setVisibility(View.GONE);
			viewHolder.dataLayout.setBackgroundResource(R.drawable.book_list_item_selector);
			// Show type 2 draws a small icon from getIconUrl, sized to the item_linkicon
			// dimensions, and shows only the name; other types show the full cover with brief,
			// author and status.
			if(item.info.getShowType()==2){
				viewHolder.coverImage.setVisibility(View.GONE);
				viewHolder.defaultCoverImage.setVisibility(View.VISIBLE);
				loadImage(viewHolder.defaultCoverImage, R.drawable.default_norrobex_cover, 
						item.info.getCover().getIconUrl());
				viewHolder.defaultCoverImage.getLayoutParams().width = iconWidth;
				viewHolder.defaultCoverImage.getLayoutParams().height = iconHeight;
				viewHolder.briefText.setVisibility(View.GONE);
				viewHolder.authorText.setVisibility(View.GONE);
				viewHolder.statusText.setVisibility(View.GONE);
				viewHolder.nameText.setText(item.info.getName());
			}else{
				viewHolder.defaultCoverImage.setVisibility(View.GONE);
				viewHolder.coverImage.setVisibility(View.VISIBLE);
				loadImage(viewHolder.coverImage, R.drawable.default_norrobex_cover, item.info.getCover().getImageUrl(context));
				viewHolder.briefText.setVisibility(View.VISIBLE);
				viewHolder.authorText.setVisibility(View.VISIBLE);
				viewHolder.statusText.setVisibility(View.VISIBLE);
				viewHolder.nameText.setText(item.info.getName());
				viewHolder.briefText.setText(item.info.getBrief());
				// Rec type 1 puts the author in this field; any other rec type puts getExtraText
				// there instead.
				if(item.info.getRecType() == 1) {
					viewHolder.authorText.setText(item.info.getAuthor());
				}else {
					viewHolder.authorText.setText(item.info.getExtraText());
				}
				// Status 1 picks the first label; every other value, including 0, picks the
				// second.
				viewHolder.statusText.setText(item.info.getStatus()==1?"连载":"完结");
			}
		}else {//headTitle
			// Title rows get a flat tab_unsel color instead of the selector drawable that book
			// rows use.
			viewHolder.coverExtView.setVisibility(View.GONE);
			viewHolder.dataLayout.setBackgroundColor(context.getResources().getColor(R.color.tab_unsel));
			if(item.title!=null){
				viewHolder.titleIdText.setVisibility(View.VISIBLE);
				viewHolder.titleIdText.setText(item.title);
			}
			viewHolder.nameText.setVisibility(View.GONE);
			viewHolder.briefText.setVisibility(View.GONE);
			viewHolder.authorText.setVisibility(View.GONE);
			viewHolder.statusText.setVisibility(View.GONE);
		}
		return convertView;
	}
}
