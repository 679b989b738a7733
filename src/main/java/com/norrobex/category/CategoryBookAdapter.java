/*
 * Supplies the book list rows and handles row taps. addBooks appends each response's books to one
 * growing list. getView inflates a row or reuses the BookViewHolder stored as the view's tag,
 * binds the text and badges, and hands the cover to AsyncImageAdapter.loadImage. onItemClick opens
 * BookIntroductionActivity with the tapped book.
 */
package com.norrobex.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response.BookListResponse;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public final class CategoryBookAdapter extends AsyncImageAdapter
  implements android.widget.AdapterView.OnItemClickListener
{
  private Context context;
  private LayoutInflater inflater = null;
  /**
   * Stays null until the first addBooks, so getCount returns 0 and getItem returns null before any
   * data arrives.
   */
  private ArrayList books = null;

  public CategoryBookAdapter(Context context1)
  {
    this.context = context1;
    inflater = LayoutInflater.from(context1);
  }

  /**
   * Appends without clearing, so each loaded page adds to the rows already shown.
   */
  public final void addBooks(BookListResponse booklistresponse)
  {
    if(books == null)
      books = new ArrayList();
    for(int i = 0; i < booklistresponse.getBooks().size(); i++)
      books.add(booklistresponse.getBooks().get(i));

  }

  @Override
  public final int getCount()
  {
    if(books != null)
      return books.size();
    else
      return 0;
  }

  @Override
  public final Object getItem(int i)
  {
    if(books != null)
      return books.get(i);
    else
      return null;
  }

  @Override
  public final long getItemId(int i)
  {
    // Every row reports id 0, so row ids cannot tell items apart.
    return 0L;
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewgroup)
  {
    BookInfo bookinfo = (BookInfo)books.get(i);
    BookViewHolder bookviewholder;
    // A recycled view with a tag already holds a BookViewHolder. Otherwise a new row is inflated
    // and its children are stored on it.
    if(view != null && view.getTag() != null)
    {
      bookviewholder = (BookViewHolder)view.getTag();
    } else
    {
      bookviewholder = new BookViewHolder(this);
      view = inflater.inflate(R.layout.book_categoryitem_listview_item_layout, null);
      bookviewholder.itemLayout = (RelativeLayout)view.findViewById(R.id.categoryitem_listview_item);
      bookviewholder.nameText = (TextView)bookviewholder.itemLayout.findViewById(R.id.categoryitem_bookname);
      bookviewholder.coverImage = (ImageView)bookviewholder.itemLayout.findViewById(R.id.categoryitem_bookcover);
      bookviewholder.authorText = (TextView)bookviewholder.itemLayout.findViewById(R.id.categoryitem_bookauthor);
      bookviewholder.newestText = (TextView)bookviewholder.itemLayout.findViewById(R.id.categoryitem_rank_newest);
      bookviewholder.finishedText = (TextView)bookviewholder.itemLayout.findViewById(R.id.categoryitem_finished_tv);
      bookviewholder.freeBadge = (ImageView)view.findViewById(R.id.book_recom_free);
      bookviewholder.specialBadge = (ImageView)view.findViewById(R.id.book_recom_special);
      bookviewholder.htmlBadge = (ImageView)view.findViewById(R.id.book_recom_html);
      view.setTag(bookviewholder);
    }
    // On the "go" channel no selector background is set here, so a reused row keeps whatever
    // background its layout gives it.
    if(!AppConfig.getChannel().equals("go"))
      bookviewholder.itemLayout.setBackgroundResource(R.drawable.book_list_item_selector);
    bookviewholder.nameText.setText(bookinfo.getName());
    bookviewholder.authorText.setText(bookinfo.getAuthor());
    bookviewholder.newestText.setText((new StringBuilder()).append("\u6700\u65B0\u7AE0\u8282").append(":").append("\u7B2C").append(bookinfo.getNewestChapter()).append("\u7AE0").toString());
    // Visibility 0 is VISIBLE and 8 is GONE. Only a finish state of 2 shows the finished label.
    if(bookinfo.getFinishState() == 2)
      bookviewholder.finishedText.setVisibility(0);
    else
      bookviewholder.finishedText.setVisibility(8);
    // Badge rules: format 1 shows only the html badge. Otherwise, price "0" or special 1 shows the
    // free badge; failing both, the special badge shows only when specialType is 1. For example,
    // price "5", special 0 and specialType 1 shows the special badge alone.
    if(bookinfo.getFormat() == 1)
    {
      bookviewholder.freeBadge.setVisibility(8);
      bookviewholder.specialBadge.setVisibility(8);
      bookviewholder.htmlBadge.setVisibility(0);
    } else
    {
      bookviewholder.htmlBadge.setVisibility(8);
      if("0".equals(bookinfo.getPrice()))
      {
        bookviewholder.freeBadge.setVisibility(0);
        bookviewholder.specialBadge.setVisibility(8);
      } else
      if(1 == bookinfo.getSpecial())
      {
        bookviewholder.freeBadge.setVisibility(0);
        bookviewholder.specialBadge.setVisibility(8);
      } else
      {
        bookviewholder.freeBadge.setVisibility(8);
        if(bookinfo.getSpecialType() == 1)
          bookviewholder.specialBadge.setVisibility(0);
        else
          bookviewholder.specialBadge.setVisibility(8);
      }
    }
    // The default cover drawable is passed along with the cover URL.
    loadImage(bookviewholder.coverImage, R.drawable.default_norrobex_cover, bookinfo.getCover().getUrl());
    return view;
  }

  /**
   * The context must be an Activity, because the cast below throws otherwise.
   */
  @Override
  public final void onItemClick(AdapterView adapterview, View view, int i, long l)
  {
    BookInfo bookinfo = (BookInfo)books.get(i);
    Activity context1 = (Activity)context;
    Intent intent = new Intent(context1, BookIntroductionActivity.class);
    intent.setFlags(0x4000000);
    intent.putExtra("BOOKINFO_KEY", bookinfo);
    context1.startActivity(intent);
  }
}
