/*
 * Lists the bookmarks of one book, lets the user tick rows for deletion, and opens the reader at a
 * tapped bookmark. loadBookmarks fills items with BookmarkItem wrappers loaded from BookStore and
 * tells the BaseListLayout callback whether to show the list or the empty view. Each BookmarkItem
 * carries its own selection flag, which getView, onClick and deleteSelected all read. The adapter
 * is also the click listener for each row's select icon and can serve as the list's item-click
 * listener. onItemClick casts the context to BookReadActivity, so the adapter must be built with
 * that activity.
 */
package com.norrobex.bookdir;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvirio.reader.Book;
import com.galvirio.reader.core.model.Chapter;
import com.galvirio.reader.core.model.ReadMark;
import com.zalratec.app.theme.ThemeStyle;
import com.norrobex.bookdb.BookStore;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.view.BaseListLayout;
import com.jb.azsingle.cbhhja.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class BookmarkAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * BookmarkItem objects in display order; getView, onClick and onItemClick use their position
	 * argument as a direct index into this list.
	 */
	public ArrayList items;
	/**
	 * Optional; while it is null, getView and onClick leave background and text colours as the
	 * layout sets them.
	 */
	private ThemeStyle theme = null;
	private BaseListLayout callback = null;


	private String filePath;
	private String bookId;
	/**
	 * Set by loadBookmarks; onItemClick builds a read URL for 0, a book URL for 1, and does
	 * nothing for any other value.
	 */
	private int mode;

	public BookmarkAdapter(Context _context, BaseListLayout callback) {
		this.context = _context;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
	}


	public final void selectAll() {
		for (int i = 0; i < items.size(); i++) {
			((BookmarkItem) items.get(i)).selected = true;
		}
		notifyDataSetChanged();
	}
	
	public final void setTheme(ThemeStyle theme) {
		this.theme = theme;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the list from storage. bookId is only used when it is all digits: "42" loads book
	 * 42, while null or "b42" leaves the list empty and shows the empty view.
	 */
	public final void loadBookmarks(String filePath, String bookId, int mode) {
		this.filePath = filePath;
		this.bookId = bookId;
		this.mode = mode;
		items.clear();
		ArrayList bookmarks = new ArrayList();
		Chapter book = null;
		if (bookId != null && Pattern.compile("[0-9]+").matcher(bookId).matches()) {
			int bId = Integer.parseInt(bookId);
			book = BookStore.getInstance().loadBookWithBookmarks(bId);
			if (book != null) {
				// If the book is not found, bookmarks stays the empty list, so the loop below
				// never reads the null book.
				bookmarks = (ArrayList) book.fragments;
			}
		}

		for (int i = 0; i < bookmarks.size(); i++) {
			BookmarkItem item = new BookmarkItem(this);
			item.bookmark = (ReadMark) bookmarks.get(i);
			item.bookPath = book.href;
			item.bookName = book.title;
			item.selected = false;
			items.add(item);
		}

		// 显示数据控件
		if (items.size() > 0) {
			callback.showListView();
		} else {
			callback.showEmptyView();
		}

		notifyDataSetChanged();
	}

	public final void clearSelection() {
		for (int i = 0; i < items.size(); i++) {
			((BookmarkItem) items.get(i)).selected = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Ticked items are collected first and removed in a second pass, because removing from items
	 * while indexing through it would skip the element after each removal.
	 */
	public final void deleteSelected() {
		ArrayList sels = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			BookmarkItem item = (BookmarkItem) items.get(i);
			if (item.selected) {
				((BookmarkItem) items.get(i)).selected = false;
				sels.add(item);
			}
		}
		for (int i = 0; i < sels.size(); i++) {
			BookmarkItem item = (BookmarkItem) sels.get(i);
			// Each bookmark is deleted from storage by id before its row leaves the list.
			BookStore.getInstance().deleteBookmark(item.bookmark.id);	
			items.remove(item);
		}
		if (items.size() == 0) {
			callback.showEmptyView();
			// With no rows left nothing can be ticked, so the operate bar is hidden too.
			callback.setOperateBarVisible(false);
		} else {
			callback.showListView();
		}
		// The refresh and the broadcast_read_data_chg broadcast only happen when at least one
		// bookmark was deleted.
		if (sels.size() > 0) {
			notifyDataSetChanged();
			// 发送广播
            Intent i = new Intent("broadcast_read_data_chg");
            context.sendBroadcast(i);
		}

	}
	
	// adapter override

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for every position; the adapter's own methods read items directly instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BookmarkItem item = (BookmarkItem) items.get(position);
		BookmarkViewHolder holder;
		// A recycled row is reused only if it carries a holder tag; otherwise a new row is
		// inflated and its child views are cached in a BookmarkViewHolder.
		if (convertView != null && convertView.getTag() != null) {
			holder = ((BookmarkViewHolder) convertView.getTag());
		} else {
			holder = new BookmarkViewHolder(this);

			LinearLayout v = (LinearLayout) inflater.inflate(R.layout.reading_bookmark_listview_item_layout, null);			
			holder.bookmarkLayout = (LinearLayout) v.findViewById(R.id.read_bookmark);			
			holder.nameView = (TextView) v.findViewById(R.id.name);
			holder.nameView.setText(null);
			holder.infoView = (TextView) v.findViewById(R.id.info);
			holder.selectIcon = (ImageView) v.findViewById(R.id.issel);
			holder.markIcon = (ImageView) v.findViewById(R.id.mark_v);
			
			// Every row's select icon routes to onClick, which toggles that row's selection.
			holder.selectIcon.setOnClickListener(this);

			v.setTag(holder);
			convertView = v;
		}
		// theme reset
		if (theme != null) {
			holder.bookmarkLayout.setBackgroundResource(theme.dirItemSelectorRes);
		}

		// Stores the current position on the icon so onClick finds the right item even after the
		// row is recycled for another position.
		holder.selectIcon.setTag(position);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		holder.nameView.setText(dateFormat.format(item.bookmark.date));
		if (item.bookmark.text != null) {
			holder.infoView.setText(item.bookmark.text);
		}

		// Ticked rows get the checked icon and the select colour on the info text; mark and name
		// colours are the same in both branches.
		if (item.selected) {
			holder.selectIcon.setImageResource(R.drawable.ischeck);
			// theme reset
			if (theme != null) {
				holder.infoView.setTextColor(theme.dirSelectColor);
				holder.markIcon.setBackgroundColor(theme.dirLineColor);
				holder.nameView.setTextColor(theme.dirTextColor);
			}
		} else {
			holder.selectIcon.setImageResource(R.drawable.uncheck);
			// theme reset
			if (theme != null) {
				holder.infoView.setTextColor(theme.dirTextColor);
				holder.markIcon.setBackgroundColor(theme.dirLineColor);
				holder.nameView.setTextColor(theme.dirTextColor);
			}
		}

		return convertView;
	}

	@Override
	public final void onClick(View v) {
		// Only the select icon is handled; its tag is the position that getView stored on it.
		if (v.getId() == R.id.issel) {
			if (v.getTag() != null) {
				int position = (Integer) v.getTag();
				BookmarkItem item = (BookmarkItem) items.get(position);
				// The icon's parent is cast to RelativeLayout, so the icon must sit directly in a
				// RelativeLayout that also holds R.id.info.
				TextView infoView = (TextView) ((RelativeLayout) v.getParent()).findViewById(R.id.info);
				// Updates the icon and text in place without calling notifyDataSetChanged, so only
				// this row changes.
				if (item.selected) {
					item.selected = false;
					if (v instanceof ImageView) {
						((ImageView) v).setImageResource(R.drawable.uncheck);
						// theme reset
						if (theme != null) {
							infoView.setTextColor(theme.dirTextColor);
						}
					}
				} else {
					item.selected = true;
					if (v instanceof ImageView) {
						((ImageView) v).setImageResource(R.drawable.ischeck);
						if (theme != null) {
							infoView.setTextColor(theme.dirSelectColor);
						}
					}
				}
			}

			// Scans all items so the operate bar stays visible while any row is ticked and hides
			// once the last tick is cleared.
			boolean hasSelection = false;
			for (int i = 0; i < items.size(); i++) {
				if (((BookmarkItem) items.get(i)).selected == true) {
					hasSelection = true;
					break;
				}
			}
			
			if (hasSelection == true) {
				callback.setOperateBarVisible(true);
			} else {
				callback.setOperateBarVisible(false);
			}
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The cast fails unless the context is a BookReadActivity.
		BookReadActivity activity = (BookReadActivity) context;
		BookmarkItem item = (BookmarkItem) items.get(position);
		// Mode 0 reopens the book at the bookmark's chapter index, segment, character offset and
		// progress.
		if (mode == 0) {
			String url = BookReadActivity.buildReadUrl(Integer.parseInt(bookId), item.bookPath, 
					Book.detectFormat(item.bookPath), item.bookmark.chapterIndex, item.bookmark.segmentId, 
					1, item.bookmark.charIndex, item.bookmark.progress);
			activity.switchBook(url);
			
		}else if(mode == 1){
			// Mode 1 addresses the bookmark by chapter id, book name, chapter index and character
			// offset instead of segment and progress.
			String url = BookReadActivity.buildBookUrl(4009, item.bookPath, item.bookmark.chapterId, item.bookName, 
					item.bookmark.chapterIndex, item.bookmark.charIndex, 1);
			activity.switchBook(url);
		}		
	}
}
