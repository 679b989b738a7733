/*
 * Adapter for the import browser. items holds the ImportEntry rows and checkedPositions the
 * indexes of checked rows; both are handed out by reference and changed directly by BookImportView
 * and DirScanProgressTask. Checks change through toggleChecked from row taps, onClick from
 * checkbox taps, and addChecked from select-all; only the first two notify the SelectionListener.
 * getView draws each row by its type code and resets icon, colors, visibility and check state on
 * every bind, because a recycled row keeps whatever the previous entry set.
 */
package com.norrobex.bookimport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

//导入目录列表的适配器
public final class DirListAdapter extends BaseAdapter implements android.view.View.OnClickListener {

	/**
	 * Indexes into items of the checked rows, stored as Integers in the order checked; lookups and
	 * removals go by value.
	 */
	private List checkedPositions;

	private Context context;

	/**
	 * ImportEntry rows; BookImportView and DirScanProgressTask replace its contents directly and
	 * then call notifyDataSetChanged.
	 */
	private List items;

	public static int titleColor = R.color.text_black;
	
	public static int subtitleColor = R.color.text_black;
	
	public static int detailColor = R.color.text_gray;

	private LayoutInflater inflater;

	private SelectionListener listener;

	public DirListAdapter(Context context) {
		this.checkedPositions = new ArrayList();
		this.context = null;
		this.listener = null;
		this.context = context;
		this.items = new ArrayList();
		this.inflater = LayoutInflater.from(context);
	}

	public final List getItems() {
		return this.items;
	}

	/**
	 * Row-tap path: view must be a row from getView, whose tag is its ItemViewHolder. The checkbox
	 * is set directly so the row changes without waiting for a redraw.
	 */
	public final void toggleChecked(int position, View view) {
		ItemViewHolder holder = (ItemViewHolder) view.getTag();
		if (this.checkedPositions.contains(position))
		{
			// Integer.valueOf selects remove(Object): for position 5 in [2, 5], remove(5) as an
			// int index would throw, while this removes the value 5.
			this.checkedPositions.remove(Integer.valueOf(position));
			holder.checkBox.setChecked(false);
		}
		else
		{
			this.checkedPositions.add(position);
			holder.checkBox.setChecked(true);
		}
			
		if (this.listener != null)
			this.listener.onSelectionChanged();
	}

	public final void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Select-all path: duplicates are skipped and the listener is not called, so the caller runs
	 * onSelectionChanged itself.
	 */
	public final void addChecked(Integer position) {
		if (!this.checkedPositions.contains(position))
			this.checkedPositions.add(position);
	}

	/**
	 * Returns the live list, not a copy; callers clear it whenever items is replaced.
	 */
	public final List getCheckedPositions() {
		return this.checkedPositions;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift when items changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		// A new row gets its holder once; recycled rows reuse the holder stored as their tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.dirlist_item,
					null);
			convertView.setBackgroundResource(R.drawable.book_import_listview_item_selector);
			holder = new ItemViewHolder(this);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.relative);
			holder.container.setBackgroundResource(R.drawable.book_import_listview_item_selector);
			holder.icon = (ImageView) convertView.findViewById(R.id.ImageView01);
			holder.nameText = (TextView) convertView.findViewById(R.id.TextView01);
			holder.nameText.setTextColor(titleColor);
			holder.countText = (TextView) convertView.findViewById(R.id.TextView02);
			holder.countText.setTextColor(subtitleColor);
			holder.dateText = (TextView) convertView.findViewById(R.id.TextView03);
			holder.dateText.setTextColor(detailColor);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.file_ckeckbox);
			holder.icon.setImageResource(R.drawable.foldericon);
			// This adapter is the checkbox's handler by default; folder rows swap in
			// CheckBoxClickListener.
			holder.checkBox.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Refreshed on every bind because a recycled checkbox would otherwise carry the index of
		// the row it showed before, and onClick reads this tag.
		holder.checkBox.setTag(Integer.valueOf(position));

		String fileName = ((ImportEntry) this.items.get(position)).getName();
		int fileType = ((ImportEntry) this.items.get(position)).getType();
		
		holder.nameText.setText(fileName);
		// Colors are reset to gray first because a recycled row may still hold a folder's black
		// text.
		holder.nameText.setTextColor(this.context.getResources().getColor(
						R.color.text_gray));
		holder.countText.setTextColor(this.context.getResources().getColor(
				R.color.text_gray));
		holder.dateText.setTextColor(this.context.getResources().getColor(
				R.color.text_gray));
		
		//根据遍历文件类型，设置item内容
		switch (fileType) {
			//文件夹
			case -1:
				holder.icon.setImageResource(R.drawable.foldericon);
				holder.nameText.setTextColor(this.context.getResources()
						.getColor(R.color.text_black));
				holder.countText.setTextColor(this.context.getResources()
						.getColor(R.color.text_black));
				holder.dateText.setTextColor(this.context.getResources()
						.getColor(R.color.text_gray));
				holder.countText.setText("(" + ((ImportEntry) this.items.get(position)).getFileCount() + ")");
				holder.dateText.setText(((ImportEntry) this.items.get(position)).getDate());
				holder.checkBox.setOnClickListener(new CheckBoxClickListener(this));
				holder.container.setBackgroundResource(R.drawable.book_import_listview_item_selector);
				break;
			// Type 0 shows the goback icon with its name blanked.
			case 0:
				holder.icon.setImageResource(R.drawable.goback);
				holder.nameText.setText("");
				holder.container.setBackgroundResource(R.drawable.dir_back_selector);
				break;
			//epub格式
			case 1:
				holder.icon.setImageResource(R.drawable.epubfile);
				holder.dateText.setText(((ImportEntry) this.items.get(position)).getDate());
				holder.container.setBackgroundResource(R.drawable.book_import_listview_item_selector);
				break;
			// txt格式
			case 2:
				holder.icon.setImageResource(R.drawable.txtfile);
				holder.dateText.setText(((ImportEntry) this.items.get(position)).getDate());
				holder.container.setBackgroundResource(R.drawable.book_import_listview_item_selector);
				break;
			// umd格式
			case 3:
				holder.icon.setImageResource(R.drawable.umdfile);
				holder.dateText.setText(((ImportEntry) this.items.get(position)).getDate());
				holder.container.setBackgroundResource(R.drawable.book_import_listview_item_selector);
				break;
			// pdf格式
			case 4:
				holder.icon.setImageResource(R.drawable.pdffile);
				holder.dateText.setText(((ImportEntry) this.items.get(position)).getDate());
				holder.container.setBackgroundResource(R.drawable.book_import_listview_item_selector);
				break;
			default:
				holder.icon.setImageResource(R.drawable.foldericon);
				holder.container.setBackgroundResource(R.drawable.book_import_listview_item_selector);
		}
		
		//根据遍历文件类型，设置是否可选
		switch(fileType){
			// Folder rows hide the checkbox and show the count and date; type 0 hides all three.
			case -1:
				holder.checkBox.setVisibility(View.GONE);
				holder.checkBox.setClickable(true);
				holder.countText.setVisibility(View.VISIBLE);
				holder.dateText.setVisibility(View.VISIBLE);
				break;
			case 0:
				holder.checkBox.setVisibility(View.GONE);
				holder.countText.setVisibility(View.GONE);
				holder.dateText.setVisibility(View.GONE);
				break;
			// Other rows show a non-clickable checkbox, so taps pass to the list row's item click,
			// which calls toggleChecked.
			default:
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setClickable(false);
				holder.countText.setVisibility(View.GONE);
				holder.dateText.setVisibility(View.VISIBLE);
				break;
		}
		
		// Checked state is recomputed from checkedPositions on every bind, since recycled rows
		// keep their previous check.
		if(this.checkedPositions.contains(position))
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);
		holder.checkBox.setButtonDrawable(R.drawable.checkbox_selector);
		
		return convertView;
	}

	@Override
	public final void onClick(View view) {
		//当点击CheckBox时的调用方法
		Integer position = (Integer) view.getTag();
		// position is an Integer, so remove works by value: tag 3 in [1, 3] leaves [1].
		if (this.checkedPositions.contains(position))
			this.checkedPositions.remove(position);
		else
			this.checkedPositions.add(position);
		if (this.listener != null) {
			this.listener.onSelectionChanged();
		}
	}
}
