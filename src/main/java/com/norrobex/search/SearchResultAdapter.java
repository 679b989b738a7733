/*
 * Adapter for search results that puts each book into an exact group or a related group. The list
 * shows an exact title, then the exact books, then a related title, then the related books, and a
 * title appears only when its group is not empty. getCount, getItem and getItemViewType all follow
 * this layout, and getView builds and binds each row to match. A click on a book row opens the
 * book's introduction screen with the book attached; a click on a title row does nothing.
 */
package com.norrobex.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.data.BookInfo;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultAdapter extends AsyncImageAdapter
  implements View.OnClickListener
{
  private Context context = null;
  private LayoutInflater inflater = null;
  /**
   * Grows with each addBooks call, matching the size of exactBooks; shown in the exact title.
   */
  private int exactCount = 0;
  /**
   * Derived from the server total minus exactCount rather than counted from relatedBooks, so it
   * can exceed the rows loaded so far.
   */
  private int relatedCount = 0;
  private List exactBooks = new ArrayList();
  private List relatedBooks = new ArrayList();
  private String exactTitle = "完全符合结果";
  private String relatedTitle = "为你找到相关书籍";
  /**
   * When true, every book goes to the exact group whatever its match type; the result view sets
   * this for search type 2.
   */
  private boolean exactOnly = false;

  public SearchResultAdapter(Context paramContext, boolean paramBoolean)
  {
    this.context = paramContext;
    this.inflater = LayoutInflater.from(paramContext);
    this.exactOnly = paramBoolean;
  }

  /**
   * Books with match type 1 go to the exact group, and all others go to the related group.
   * Example: a page of 3 books with one type-1 book and a total of 50 gives exactCount 1 and
   * relatedCount 49.
   */
  public final void addBooks(List paramList, int paramInt)
  {
    for (int i = 0; i < paramList.size(); i++)
    {
      BookInfo localBookInfo = (BookInfo)paramList.get(i);
      if ((localBookInfo.getMatchType() != 1) && (!this.exactOnly))
      {
        this.relatedBooks.add(localBookInfo);
      }
      else
      {
        this.exactBooks.add(localBookInfo);
        this.exactCount = (1 + this.exactCount);
      }
    }
    this.relatedCount = (paramInt - this.exactCount);
  }

  // Each non-empty group is preceded by a title row.
  @Override
  public final int getCount()
  {
    // Example: 2 exact and 3 related books give 5 book rows plus 2 title rows, so 7.
    int i = this.exactBooks.size() + this.relatedBooks.size();
    if (!this.exactBooks.isEmpty())
      i++;
    return !this.relatedBooks.isEmpty() ? i + 1 : i;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    BookInfo localBookInfo = null;
    // Example with 2 exact and 3 related books: position 0 and position 3 are title rows and yield
    // null. Positions 1 and 2 map to exact[0] and exact[1]. Position 4 becomes 3, then 1, and maps
    // to related[0]. With no exact books, position k maps to related[k-1].
    if ((!this.exactBooks.isEmpty()) && (paramInt > 0))
    {
      paramInt--;
      if (paramInt < this.exactBooks.size())
        localBookInfo = (BookInfo)this.exactBooks.get(paramInt);
      else
        paramInt -= this.exactBooks.size();
    }
    return (localBookInfo == null) && (!this.relatedBooks.isEmpty()) && (paramInt > 0) ? (BookInfo)this.relatedBooks.get(paramInt - 1) : localBookInfo;
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return 0L;
  }

  // 0 = book row, 1 = exact-match title, 2 = related title
  @Override
  public final int getItemViewType(int paramInt)
  {
    // Example with 2 exact books: position 0 gives type 1. Position 3 shifts to 0, which gives
    // type 2 when related books exist. Every other position gives 0.
    int i = 0;
    if (!this.exactBooks.isEmpty())
    {
      if (paramInt == 0)
        i = 1;
      paramInt -= this.exactBooks.size() + 1;
    }
    return (!this.relatedBooks.isEmpty()) && (paramInt == 0) ? 2 : i;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    BookInfo localBookInfo = (BookInfo)getItem(paramInt);
    int i = getItemViewType(paramInt);
    ResultViewHolder localResultViewHolder;
    // The list recycles rows per view type, so a reused row already has the visibility and colors
    // set up for this type when it was built.
    if ((paramView != null) && (paramView.getTag() != null))
    {
      localResultViewHolder = (ResultViewHolder)paramView.getTag();
    }
    else
    {
      localResultViewHolder = new ResultViewHolder(this);
      LinearLayout localLinearLayout = (LinearLayout)this.inflater.inflate(R.layout.book_recom_listview_item_frame_layout, null);
      localResultViewHolder.frameLayout = localLinearLayout;
      localResultViewHolder.dataLayout = ((RelativeLayout)localLinearLayout.findViewById(R.id.recom_listview_item_data));
      localResultViewHolder.coverLayout = ((RelativeLayout)localLinearLayout.findViewById(R.id.bookcoverext));
      localResultViewHolder.coverView = ((ImageView)localLinearLayout.findViewById(R.id.bookcover));
      localResultViewHolder.dividerView = localLinearLayout.findViewById(R.id.devide);
      localResultViewHolder.nameView = ((TextView)localLinearLayout.findViewById(R.id.bookname));
      localResultViewHolder.briefView = ((TextView)localLinearLayout.findViewById(R.id.bookbrief));
      localResultViewHolder.authorView = ((TextView)localLinearLayout.findViewById(R.id.bookauthor));
      localResultViewHolder.statusView = ((TextView)localLinearLayout.findViewById(R.id.bookstatus));
      localResultViewHolder.titleView = ((TextView)localLinearLayout.findViewById(R.id.titleid));
      localResultViewHolder.freeIcon = ((ImageView)localLinearLayout.findViewById(R.id.book_recom_free));
      localResultViewHolder.specialIcon = ((ImageView)localLinearLayout.findViewById(R.id.book_recom_special));
      localResultViewHolder.htmlIcon = ((ImageView)localLinearLayout.findViewById(R.id.book_recom_html));
      localLinearLayout.setTag(localResultViewHolder);
      // Book rows show the data views and hide the title text.
      if (i == 0)
      {
        localResultViewHolder.nameView.setVisibility(0);
        localResultViewHolder.briefView.setVisibility(0);
        localResultViewHolder.authorView.setVisibility(0);
        localResultViewHolder.coverView.setVisibility(0);
        localResultViewHolder.coverLayout.setVisibility(0);
        localResultViewHolder.titleView.setVisibility(8);
      }
      else if ((i == 1) || (i == 2))
      {
        localResultViewHolder.dataLayout.setVisibility(8);
        localResultViewHolder.titleView.setVisibility(0);
        // Default title text color, applied only on the "go" channel; the background color below
        // applies on every channel.
        int j = -11316397;
        int k = this.context.getResources().getColor(R.color.tab_unsel);
        // On the "go" channel title rows drop the divider, and the exact and related headers use
        // swapped text and background colors.
        if (AppConfig.getChannel().equals("go"))
        {
          localResultViewHolder.dividerView.setVisibility(8);
          if (i == 1)
          {
            k = -13203996;
            j = -1;
          }
          else if (i == 2)
          {
            k = -1;
            j = -13203996;
          }
          localResultViewHolder.titleView.setTextColor(j);
        }
        localResultViewHolder.titleView.setBackgroundColor(k);
      }
      localLinearLayout.setOnClickListener(this);
      paramView = localLinearLayout;
    }
    // Stored on every bind because a recycled row now stands for a different position.
    localResultViewHolder.position = paramInt;
    if (i == 0)
    {
      localResultViewHolder.position = paramInt;
      if (AppConfig.getChannel().equals("go"))
      {
        localResultViewHolder.dividerView.setVisibility(8);
      }
      else
      {
        localResultViewHolder.dataLayout.setBackgroundResource(R.drawable.book_list_item_selector);
        localResultViewHolder.dividerView.setVisibility(0);
      }
      // The default cover drawable is passed along with the cover URL; the book's cover info must
      // not be null here.
      loadImage(localResultViewHolder.coverView, R.drawable.default_norrobex_cover, localBookInfo.getCoverInfo().getImageUrl());
      if (localBookInfo.getName() != null)
        localResultViewHolder.nameView.setText(localBookInfo.getName());
      // The view held as briefView shows the author line, and authorView shows the category line.
      if (localBookInfo.getAuthor() != null)
        localResultViewHolder.briefView.setText("作者:" + localBookInfo.getAuthor());
      if (localBookInfo.getCategory() != null)
        localResultViewHolder.authorView.setText("类型:" + localBookInfo.getCategory());
      // At most one badge shows. A book with HTML flag 1 gets only the HTML badge. Otherwise a
      // price of "0" or free flag 1 gets the free badge. Failing that, special flag 1 gets the
      // special badge.
      if (localBookInfo.getHtmlFlag() == 1)
      {
        localResultViewHolder.freeIcon.setVisibility(8);
        localResultViewHolder.specialIcon.setVisibility(8);
        localResultViewHolder.htmlIcon.setVisibility(0);
      }
      else
      {
        localResultViewHolder.htmlIcon.setVisibility(8);
        if ("0".equals(localBookInfo.getPrice()))
        {
          localResultViewHolder.freeIcon.setVisibility(0);
          localResultViewHolder.specialIcon.setVisibility(8);
        }
        else if (1 == localBookInfo.getFreeFlag())
        {
          localResultViewHolder.freeIcon.setVisibility(0);
          localResultViewHolder.specialIcon.setVisibility(8);
        }
        else
        {
          localResultViewHolder.freeIcon.setVisibility(8);
          if (localBookInfo.getSpecialFlag() == 1)
            localResultViewHolder.specialIcon.setVisibility(0);
          else
            localResultViewHolder.specialIcon.setVisibility(8);
        }
      }
    }
    else if (i == 1)
    {
      // Example: with exactCount 3 the header reads the exact title followed by "(3)".
      localResultViewHolder.titleView.setText(this.exactTitle + "(" + this.exactCount + ")");
    }
    else if (i == 2)
    {
      localResultViewHolder.titleView.setText(this.relatedTitle + "(" + this.relatedCount + ")");
    }
    return paramView;
  }

  @Override
  public final int getViewTypeCount()
  {
    // Must match the three values getItemViewType returns, or recycling would mix title and book
    // rows.
    return 3;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Title rows map to null in getItem, so clicks on them start nothing.
    BookInfo localBookInfo = (BookInfo)getItem(((ResultViewHolder)paramView.getTag()).position);
    if (localBookInfo != null)
    {
      Intent localIntent = new Intent(this.context, BookIntroductionActivity.class);
      localIntent.setFlags(67108864);
      localIntent.putExtra("BOOKINFO_KEY", localBookInfo);
      this.context.startActivity(localIntent);
    }
  }
}
