/*
 * List adapter for keyword suggestions that shows one text row per hot-search keyword. It also
 * acts as the click handler for those rows. setItems copies only the keyword strings from the
 * items it is given, and getView reuses rows through a view holder kept in the row's tag. A click
 * puts the keyword in the owner's input, starts a search and hides the suggestion list.
 */
package com.norrobex.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

final class KeywordAdapter extends BaseAdapter
  implements AdapterView.OnItemClickListener
{
  final SearchIndexView owner;
  ArrayList items = null;

  public KeywordAdapter(SearchIndexView paramSearchIndexView)
  {
    this.owner = paramSearchIndexView;
    this.items = new ArrayList();
  }

  /**
   * Replaces the current rows with the keywords of the given items in order; passing null leaves
   * the list empty. Either way, the list view is notified.
   */
  public final void setItems(ArrayList paramArrayList)
  {
    if (this.items != null)
      this.items.clear();
    else
      this.items = new ArrayList();
    if (paramArrayList == null)
    {
      notifyDataSetChanged();
    }
    else
    {
      for (int i = 0; i < paramArrayList.size(); i++)
      {
        HotSearchItem localHotSearchItem = (HotSearchItem)paramArrayList.get(i);
        this.items.add(localHotSearchItem.getKeyword());
      }
      notifyDataSetChanged();
    }
  }

  @Override
  public final int getCount()
  {
    return this.items != null ? this.items.size() : 0;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // Out-of-range positions yield null instead of throwing.
    return (this.items != null) && (paramInt < this.items.size()) && (paramInt >= 0) ? this.items.get(paramInt) : null;
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    String str = (String)getItem(paramInt);
    KeywordViewHolder localKeywordViewHolder;
    // A row already built by this adapter carries its holder in the tag, so it is reused without
    // inflating again.
    if ((paramView != null) && (paramView.getTag() != null))
    {
      localKeywordViewHolder = (KeywordViewHolder)paramView.getTag();
    }
    else
    {
      localKeywordViewHolder = new KeywordViewHolder(this.owner);
      paramView = this.owner.inflater.inflate(R.layout.keywordref_layout, null);
      localKeywordViewHolder.textView = ((TextView)paramView.findViewById(R.id.textview1));
      localKeywordViewHolder.dividerView = ((ImageView)paramView.findViewById(R.id.devideline));
      paramView.setTag(localKeywordViewHolder);
    }
    localKeywordViewHolder.textView.setText(str);
    // no divider below the last row
    if (paramInt == -1 + getCount())
      localKeywordViewHolder.dividerView.setVisibility(8);
    else
      localKeywordViewHolder.dividerView.setVisibility(0);
    return paramView;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str = (String)getItem(paramInt);
    // The keyword goes into the input before the empty check, so even an empty keyword replaces
    // the typed text.
    this.owner.setKeywordText(str, 0);
    if (str.equals(""))
    {
      // An empty keyword only shows a toast; no search starts and the list stays visible.
      Toast.makeText(this.owner.activity, "请输入搜索内容", 0).show();
      return;
    }
    this.owner.searchByText(str);
    // After searching, the suggestion list is hidden and the input cursor moves past the new text.
    this.owner.keywordList.setVisibility(8);
    this.owner.moveCursorToEnd();
  }
}
