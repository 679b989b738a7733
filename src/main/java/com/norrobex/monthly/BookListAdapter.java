/*
 * Supplies book rows for the monthly detail list from a list that callers fill through getBooks
 * and then refresh with notifyDataSetChanged. Recycled row views are reused through a
 * BookItemHolder kept in the view tag, and covers load through the inherited loadImage with a
 * placeholder.
 */
package com.norrobex.monthly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.protocol.data.BookInfo;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public final class BookListAdapter extends AsyncImageAdapter {

	private LayoutInflater inflater = null;
	private List books = new ArrayList();
	private Context context;
	private List holders = new ArrayList();

	public BookListAdapter(Context context) {
		super();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public final List getBooks() {
		return books;
	}

	@Override
	public final int getCount() {
		return books != null ? books.size() : 0;
	}

	/**
	 * Returns null here and id 0 below, so callers such as the detail activity read books through
	 * getBooks instead.
	 */
	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BookItemHolder holder = null;
		BookInfo bookInfo = (BookInfo) books.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.monthly_detail_item, null);
			holder = new BookItemHolder(this);
			// Holders are created only for newly inflated rows, so this list grows with the number
			// of row views, not with the number of books.
			holders.add(holder);
			convertView.setTag(holder);
			holder.cover = ((ImageView) convertView
					.findViewById(R.id.ivBookCover));
			holder.cata = ((TextView) convertView.findViewById(R.id.tvCata));
			holder.desc = ((TextView) convertView.findViewById(R.id.tvDesc));
			holder.title = ((TextView) convertView.findViewById(R.id.tvTitle));
		} else {
			holder = (BookItemHolder) convertView.getTag();
		}

		holder.book = bookInfo;
		holder.title.setText(bookInfo.getName());
		holder.cata.setText(bookInfo.getCategory() + "/" + bookInfo.getSubCategory());

		String desc = bookInfo.getDescription();
		// Descriptions over 14 characters are cut to their first 14 plus an ellipsis: a
		// 20-character text shows as 17 characters, and one of exactly 14 stays whole.
		if (desc != null && desc.length() > 14) {
			desc = desc.substring(0, 14) + "...";
		}
		holder.desc.setText(desc);

		// getCover must not return null here.
		loadImage(holder.cover, R.drawable.default_norrobex_cover, bookInfo.getCover()
				.getImageUrl());
		return convertView;
	}

}
