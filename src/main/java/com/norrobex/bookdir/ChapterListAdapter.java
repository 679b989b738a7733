/*
 * Adapter for the chapter directory. BookDirectoryView owns and mutates the DirectoryItem list
 * returned by getItems and calls notifyDataSetChanged, and getView turns each item into a row. In
 * showMode 1 (online), rows show a buy-state icon chosen from the item's position and a loading
 * placeholder until a title arrives; other modes show the title alone. Row colours depend on
 * whether the chapter is selected, whether PageCache holds it, and the theme, which when set also
 * overrides the row background.
 */
package com.norrobex.bookdir;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.app.theme.ThemeStyle;
import com.app.reader.PageCache;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public final class ChapterListAdapter extends BaseAdapter {
	/**
	 * Shared with BookDirectoryView through getItems, which adds and removes entries directly.
	 */
	private List items = new ArrayList();
	private Context context = null;
	private LayoutInflater inflater;
	private String loadingText = null;
	private int bookId;
	private int selectedId = -1;
	private int showMode;
	private ThemeStyle theme;
	private int cachedColor;
	private int uncachedColor;

	public ChapterListAdapter(Context context, int showMode, int bookId) {
		this.context = context;
		this.showMode = showMode;
		this.bookId = bookId;
		inflater = LayoutInflater.from(context);
		loadingText = context.getResources().getString(R.string.dir_loading);
		// Fallback title colours used when no theme is set: cached for stored or non-online
		// chapters, uncached for online chapters missing from PageCache.
		cachedColor = context.getResources().getColor(R.color.dir_text_cached);
		uncachedColor = context.getResources().getColor(
				R.color.dir_text_uncached);
	}

	public final List getItems() {
		return items;
	}

	public final void setSelectedId(int selected) {
		selectedId = selected;
	}

	public final void setTheme(ThemeStyle theme) {
		this.theme = theme;
		notifyDataSetChanged();
	}

	/**
	 * Returns null past the end. Callers must pass a non-negative index, because List.get throws
	 * for negatives.
	 */
	public final DirectoryItem getEntry(int pos) {
		if (items == null || pos >= items.size())
			return null;
		DirectoryItem item = (DirectoryItem) items.get(pos);
		return item;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int pos) {
		// Always null, so callers read rows through getEntry instead.
		return null;
	}

	@Override
	public final long getItemId(int pos) {
		return 0;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View rowView = null;
		DirectoryItem item = getEntry(pos);

		// Reuses a recycled row only if it carries a ViewHolder tag; otherwise a fresh row is
		// inflated and tagged.
		if (convertView != null) {
			if (convertView.getTag() != null) {
				rowView = convertView;
				holder = (ViewHolder) rowView.getTag();
			} else {
				holder = new ViewHolder(this);
				rowView = (RelativeLayout) inflater.inflate(
						R.layout.book_directory_listview_item_layout, null);
				// holder.divider is looked up when a theme is set when the row is inflated, or
				// later when a theme is first applied; divider styling runs under the theme check.
				if (theme != null) {
					rowView.setBackgroundDrawable(null);
					holder.divider = (ImageView) rowView
							.findViewById(R.id.liner_v);
					if (holder.divider.getLayoutParams() != null) {
						holder.divider.getLayoutParams().height = 1;
					}
				}
				holder.icon = (ImageView) rowView.findViewById(R.id.img);
				holder.title = (TextView) rowView
						.findViewById(R.id.chaptername);
				rowView.setTag(holder);
			}
		} else {
			holder = new ViewHolder(this);
			rowView = (RelativeLayout) inflater.inflate(
					R.layout.book_directory_listview_item_layout, null);
			if (theme != null) {
				rowView.setBackgroundDrawable(null);
				holder.divider = (ImageView) rowView.findViewById(R.id.liner_v);
				if (holder.divider.getLayoutParams() != null) {
					holder.divider.getLayoutParams().height = 1;
				}
			}
			holder.icon = (ImageView) rowView.findViewById(R.id.img);
			holder.title = (TextView) rowView.findViewById(R.id.chaptername);
			rowView.setTag(holder);
		}
		holder.position = pos;

		if (theme != null) {
			if (holder.divider == null) {
				holder.divider = (ImageView) rowView.findViewById(R.id.liner_v);
			}
			holder.divider.setBackgroundColor(theme.dirLineColor);
		}
		if (item != null) {
			if (showMode == 1) {
				holder.icon.setVisibility(0);
				// Position 1 or any unknown value shows no icon; 2 and 3 show the to-buy and
				// bought icons.
				if (item.position == 1) {
					holder.icon.setBackgroundDrawable(null);
				} else if (item.position == 2) {
					holder.icon.setBackgroundResource(R.drawable.tobuy_icon);
				} else if (item.position == 3) {
					holder.icon.setBackgroundResource(R.drawable.havebuy_icon);
				} else {
					holder.icon.setBackgroundDrawable(null);
				}
			} else {
				holder.icon.setVisibility(8);
			}

			if (showMode == 1) {
				// An online row with no title yet, or with an empty one, shows its chapter number
				// followed by the loading text.
				if (item.chapterTitle == null) {
					holder.title.setText(item.chapterIndex + loadingText);
				} else {
					if (item.chapterTitle.equals("")) {
						holder.title.setText(item.chapterIndex + loadingText);
					} else {
						holder.title
								.setText(((DirectoryItem) item).chapterTitle);
					}
				}
			} else {
				if (item.chapterTitle == null) {
					holder.title.setText("");
				} else {
					holder.title
							.setText(((DirectoryItem) item).chapterTitle);
				}
			}
			// PageCache is checked on every bind, and the context must be an Activity.
			holder.bought = PageCache.hasPage((Activity) context, bookId,
					item.chapterIndex);
			// The selected chapter gets the theme's select colour, or a fallback colour by cache
			// state, plus a fixed highlight background.
			if (item.chapterIndex == selectedId) {
				if (theme != null) {
					holder.title.setTextColor(theme.dirSelectColor);
				} else if (!holder.bought && showMode == 1) {
					holder.title.setTextColor(uncachedColor);
				} else {
					holder.title.setTextColor(cachedColor);
				}
				rowView.setBackgroundColor(0xFFBED9E7);
			} else {
				if (theme != null) {
					if (!holder.bought && showMode == 1) {
						holder.title.setTextColor(theme.dirUncachedTextColor);
					} else {
						holder.title.setTextColor(theme.dirTextColor);
					}
				} else {
					if (!holder.bought && showMode == 1) {
						if (showMode == 1) {
							holder.title.setTextColor(uncachedColor);
						}
					} else {
						holder.title.setTextColor(cachedColor);
					}
				}
				rowView.setBackgroundResource(R.drawable.listview_style_one_item_selector);
			}

			// With a theme, the background ends as theme.dirItemSelectorRes, replacing the selected colour
			// or selector set just above.
			if (theme != null) {
				rowView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				rowView.setBackgroundResource(theme.dirItemSelectorRes);
			}
		}
		return rowView;
	}
}
