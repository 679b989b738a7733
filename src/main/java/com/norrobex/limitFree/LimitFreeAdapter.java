/*
 * Flattens a list of BookListResponse groups into one row sequence, where each group gives a title
 * row followed by one row per book. addGroup grows both the list and the row count.
 * getItemViewType and getView map a flat position back to its group by walking the groups in order
 * and subtracting each group's size plus one. Book rows open the book's introduction screen on
 * click, passing the BookInfo under "BOOKINFO_KEY"; title rows are highlighted when their group
 * holds a limited-free book.
 */
package com.norrobex.limitFree;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.protocol.data.BookInfo;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

// 限时免费
public final class LimitFreeAdapter extends AsyncImageAdapter implements View.OnClickListener {
	
	private LayoutInflater inflater = null;
	
	private Context context = null;
	
	/**
	 * BookListResponse groups in arrival order; every position calculation walks them in this
	 * order.
	 */
	private List items = new ArrayList();
	
	/**
	 * Total rows, counting each group's books plus one title row, kept in step with items by
	 * addGroup. Example: groups of 3 and 2 books give 7.
	 */
	private int count = 0;
	
	public LimitFreeAdapter(Context context) {
		 this.context = context;
		 inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private final View getTitleView(int position, View separatorView) {		
		BookListResponse group = null;
		boolean hasData = false;
		int index = 0;
		while (index < items.size()) {
			 // Row 0 of a group is its title and rows 1..size are its books, so position <= size
			 // stops here; otherwise size+1 rows are skipped. Example: with sizes 3 and 2,
			 // position 4 becomes 0 in the second group.
			 if (position <= ((BookListResponse)items.get(index)).getBooks().size()) {
				 group = (BookListResponse)items.get(index);
				 break;
			 }
			 position = position- ((BookListResponse)items.get(index)).getBooks().size() - 1;
			 ++index;
		}
		// 有限时免费的书时标题用高亮背景
		for (int i = 0; i < group.getBooks().size(); i++) {
			if (((BookInfo)group.getBooks().get(i)).getLimitFree() == 1) {
				hasData = true;
				break;
			} else
				hasData = false;
		}
		BookViewHolder viewHolder;
		if (separatorView == null) {
			separatorView = inflater.inflate(R.layout.book_free_time_title, null);
			viewHolder = new BookViewHolder(this);
			separatorView.setTag(viewHolder);
			viewHolder.title = (TextView) separatorView.findViewById(R.id.title);
		} else {
			viewHolder = (BookViewHolder) separatorView.getTag();
		}
		viewHolder.title.setText(group.getTitle());
		// go 版本不设置标题背景
		if (!AppConfig.getProductType().equals("go")) {
			// Both branches set a background, so a recycled title view never keeps the previous
			// group's highlight.
			if (hasData)
				viewHolder.title.setBackgroundResource(R.drawable.booklist_tiltle_bg_light);
			else
				viewHolder.title.setBackgroundResource(R.drawable.booklist_tiltle_bg_dim);			
		}
		return separatorView;
	}

	/**
	 * Only updates the model; the caller must then call notifyDataSetChanged, as ApplyDataRunnable
	 * does.
	 */
	public final void addGroup(BookListResponse group) {
		items.add(group);
		count += group.getBooks().size();		
		count++;
	}
	
	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns 1 for a title row and 0 for a book row, using the same walk as getTitleView.
	 * Example: with sizes 3 and 2, position 6 becomes 2 in the second group, which is within its 2
	 * books, so the result is 0.
	 */
	@Override
	public final int getItemViewType(int position) {
		for (int i = 0; i < items.size(); i++) {
			if (position == 0)
				return 1;
			if (position > ((BookListResponse)items.get(i)).getBooks().size()) {
				position = position - ((BookListResponse)items.get(i)).getBooks().size() - 1;
			} else {
				return 0;
			}
		}
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			BookInfo book = null;
			for (int i = 0; i < items.size(); i++) {
				if (position <= ((BookListResponse) items.get(i)).getBooks().size()) {
					// After the walk, position is the 1-based book index within the group, hence
					// the minus one. Example: position 6 with sizes 3 and 2 picks the second
					// group's book at index 1.
					book = (BookInfo) ((BookListResponse) items.get(i)).getBooks().get(position - 1);
					break;
				}
				 position = position - ((BookListResponse) items.get(i)).getBooks().size() - 1;
			}
			BookViewHolder bookViewHolder ;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.book_limit_free_item, null);
				bookViewHolder = new BookViewHolder(this);
				convertView.setTag(bookViewHolder);
				// Only book rows get this listener; onClick reads the holder's book, which is
				// rebound below on every getView.
				convertView.setOnClickListener(this);
				bookViewHolder.cover = (ImageView) convertView.findViewById(R.id.cover);
				bookViewHolder.title = (TextView) convertView.findViewById(R.id.title);
				bookViewHolder.info = (TextView) convertView.findViewById(R.id.info);
				bookViewHolder.price = (TextView) convertView.findViewById(R.id.price);
				bookViewHolder.freeIcon = convertView.findViewById(R.id.freeicon);
				bookViewHolder.divider = convertView.findViewById(R.id.devide);
			} else {
				bookViewHolder = (BookViewHolder) convertView.getTag();
			}
			bookViewHolder.book = book;
			// Flags are set on both paths because rows are recycled. The free branch replaces the
			// paint flags with strike-through plus anti-alias, while the other branch clears only
			// strike-through.
			if (book.getLimitFree() == 1) {
				bookViewHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				bookViewHolder.freeIcon.setVisibility(View.VISIBLE);
			} else {
				bookViewHolder.price.getPaint().setFlags(bookViewHolder.price.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				bookViewHolder.freeIcon.setVisibility(View.GONE);
			}
			bookViewHolder.title.setText(book.getName());
			bookViewHolder.info.setText(book.getAuthor() + "/" + book.getCategory());
			// The cast drops any fractional part of the price before the currency string is
			// appended.
			bookViewHolder.price.setText((int) book.getPrice() + context.getResources().getString(R.string.guli));
			loadImage(bookViewHolder.cover, R.drawable.default_norrobex_cover, book.getCoverImage().getUrl());
			if (position == getCount() - 1) {
				bookViewHolder.divider.setVisibility(View.INVISIBLE);
			} else {
				bookViewHolder.divider.setVisibility(View.VISIBLE);
			}
		} else {
			convertView = getTitleView(position, convertView);
		}
		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		// Matches the two values returned by getItemViewType, so ListView only hands back a
		// convertView of the same row kind.
		return 2;
	}
	
	@Override
	public final void onClick(View view) {
		BookInfo any = ((BookViewHolder) view.getTag()).book;		
		Intent intent = new Intent(context, BookIntroductionActivity.class);
		intent.putExtra("BOOKINFO_KEY", any);
		context.startActivity(intent);				
	}	
}
