/*
 * Builds the category screen from a TypeListPage into a caller-supplied LinearLayout. updateData
 * sorts items by type: type 1 items feed a two-image banner, and type 0 items are grouped by code
 * into one BookCategoryLargeView section per code. Banner images missing from the ImageManager
 * cache are tagged with their URL, kept in pendingImages and requested with this page as the
 * callback. onBitmapLoaded matches a finished download back to its view by that tag, and refresh
 * retries pending images and the sections' images. updateData must run before refresh or getCount
 * report anything.
 */
package com.norrobex.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.protocol.data.TypeItem;
import com.norrobex.protocol.response.TypeListPage;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BookCategoryPage
  implements ImageCallback
{
  /**
   * The two banner slots. onBitmapLoaded compares views against them by identity to decide whether
   * a loaded image is stretched.
   */
  private ImageView leftImage;
  private ImageView rightImage;
  private TypeListPage categoryResponse;
  /**
   * Every item from the last response, including types other than 0 and 1, so getCount counts
   * items that are never drawn.
   */
  private ArrayList allItems = new ArrayList();
  /**
   * bannerItems holds type 1 items and listItems holds type 0 items. Both are refilled on each
   * non-empty updateData.
   */
  private ArrayList bannerItems = new ArrayList();
  private ArrayList listItems = new ArrayList();
  private Context context;
  private LinearLayout container;
  private LayoutInflater inflater;
  private ImageManager imageLoader = null;
  /**
   * Image views still waiting for a bitmap. Each one's tag is its image URL, which is the key
   * matched against the loader callback's tag and reused by refresh.
   */
  private List<ImageView> pendingImages = new ArrayList();
  /**
   * Sections in creation order. Each section's position field equals its index here.
   */
  private List<BookCategoryLargeView> largeViews = new ArrayList();

  public BookCategoryPage()
  {
  }

  /**
   * Clears the container right away, so any views left in it by an earlier page are dropped before
   * data arrives.
   */
  public BookCategoryPage(Context context1, LinearLayout container1)
  {
    this.context = context1;
    this.container = container1;
    this.container.removeAllViews();
    this.inflater = LayoutInflater.from(context1);
    this.imageLoader = ImageManager.getInstance();
  }

  /**
   * Ignores a null bitmap and sets the bitmap on the first pending view whose tag equals the
   * callback tag, then stops. A second view with the same URL stays empty until refresh finds the
   * image in the cache.
   */
  @Override
  public final void onBitmapLoaded(Bitmap bitmap, String tag)
  {
    if(bitmap == null)
      return;
    for(int i = 0; i < pendingImages.size(); i++)
    {
      ImageView imageview = (ImageView)pendingImages.get(i);
      if(!imageview.getTag().equals(tag))
        continue;
      // Banner images fill their slot once loaded
      if(imageview == leftImage || imageview == rightImage)
      {
        // -1 is the Android MATCH_PARENT value, so a loaded banner image expands to fill its
        // parent.
        imageview.getLayoutParams().width = -1;
        imageview.getLayoutParams().height = -1;
      }
      imageview.setImageBitmap(bitmap);
      return;
    }

  }

  // Groups the list items by category code and adds one large view per group.
  private void addCategoryGroups(LinearLayout linearlayout)
  {
    if(inflater == null || linearlayout == null)
      return;
    if(listItems.size() > 0)
    {
      // list holds CategoryGroup objects in first-seen order, and list1 holds the codes already
      // seen. Each item is found by a linear scan of list1.
      List list = new ArrayList();
      List list1 = new ArrayList();
      list1.clear();
      list.clear();
      // Example: items with codes 5, 7, 5 give two groups, 5 holding the first and third items and
      // 7 holding the second, added in that order.
      for(int i = 0; i < listItems.size(); i++)
      {
        TypeItem typeitem = (TypeItem)listItems.get(i);
        int j = typeitem.getCode();
        boolean flag = false;
        for(int k = 0; k < list1.size(); k++)
        {
          int i1 = ((Integer)list1.get(k)).intValue();
          if(j == i1)
            flag = true;
        }

        if(flag)
        {
          for(Iterator iterator = list.iterator(); iterator.hasNext();)
          {
            CategoryGroup categorygroup = (CategoryGroup)iterator.next();
            if(categorygroup.categoryId == j)
              categorygroup.items.add(typeitem);
          }

        } else
        {
          CategoryGroup categorygroup1 = new CategoryGroup(this, j);
          categorygroup1.items.add(typeitem);
          list.add(categorygroup1);
          list1.add(new Integer(j));
        }
      }

      if(list.size() > 0)
      {
        for(Iterator iterator1 = list.iterator(); iterator1.hasNext();)
        {
          CategoryGroup categorygroup2 = (CategoryGroup)iterator1.next();
          BookCategoryLargeView bookcategorylargeview = new BookCategoryLargeView(context, null);
          View view = bookcategorylargeview.bindData(categorygroup2.items, categoryResponse);
          if(view != null)
            linearlayout.addView(view);
          // The position is recorded even when bindData returns null and no view is added, so
          // positions count groups rather than visible sections.
          bookcategorylargeview.position = largeViews.size();
          largeViews.add(bookcategorylargeview);
        }

      }
    }
  }

  /**
   * Replaces the page content. A null argument returns before anything is cleared, so the old
   * views stay.
   */
  public final void updateData(TypeListPage typelistpage)
  {
    if(typelistpage == null)
      return;
    allItems.clear();
    pendingImages.clear();
    // If the new list is empty, the container stays blank and getCount returns 0. bannerItems and
    // listItems are only reset inside the non-empty branch below.
    container.removeAllViews();
    categoryResponse = typelistpage;
    int i = 0;
    do
    {
      if(i >= typelistpage.getTypeList().size())
        break;
      allItems.add(typelistpage.getTypeList().get(i));
      i++;
    } while(true);
    if(allItems.size() > 0)
    {
      bannerItems.clear();
      listItems.clear();
      pendingImages.clear();
      largeViews.clear();
      for(int i1 = 0; i1 < allItems.size(); i1++)
        if(((TypeItem)allItems.get(i1)).getType() == 0)
          listItems.add(allItems.get(i1));
        else
        if(((TypeItem)allItems.get(i1)).getType() == 1)
          bannerItems.add(allItems.get(i1));

      // The banner needs at least two type 1 items and uses only the first two. With three, the
      // third is ignored; with one, no banner is shown.
      if(bannerItems.size() > 1)
      {
        LinearLayout linearlayout = null;
        if(inflater != null && container != null)
        {
          linearlayout = (LinearLayout)inflater.inflate(R.layout.book_category_bannerview, null);
          leftImage = (ImageView)linearlayout.findViewById(R.id.category_left_img);
          rightImage = (ImageView)linearlayout.findViewById(R.id.category_right_img);
          // A cached bitmap is shown at once and the view never enters pendingImages, so
          // onBitmapLoaded and refresh never touch it.
          Bitmap bitmap = imageLoader.getCached(((TypeItem)bannerItems.get(0)).getImageUrl());
          if(bitmap != null)
            leftImage.setImageBitmap(bitmap);
          else
          {
            leftImage.setTag(((TypeItem)bannerItems.get(0)).getImageUrl());
            pendingImages.add(leftImage);
            imageLoader.requestBitmapPriority(AppConfig.imageServer, ((TypeItem)bannerItems.get(0)).getImageUrl(), this);
          }
          // Type 2 makes CategoryClickListener open the book list. Code, tag and extra are passed
          // as strings built from the item's values.
          leftImage.setOnClickListener(new CategoryClickListener(context, 2, ((TypeItem)bannerItems.get(0)).getName(), (new StringBuilder()).append(((TypeItem)bannerItems.get(0)).getCode()).toString(), (new StringBuilder()).append(((TypeItem)bannerItems.get(0)).getTag()).toString(), (new StringBuilder()).append(((TypeItem)bannerItems.get(0)).getExtra()).toString()));
          Bitmap bitmap1 = imageLoader.getCached(((TypeItem)bannerItems.get(1)).getImageUrl());
          if(bitmap1 != null)
            rightImage.setImageBitmap(bitmap1);
          else
          {
            rightImage.setTag(((TypeItem)bannerItems.get(1)).getImageUrl());
            pendingImages.add(rightImage);
            imageLoader.fetchBitmap(AppConfig.imageServer, ((TypeItem)bannerItems.get(1)).getImageUrl(), this);
          }
          rightImage.setOnClickListener(new CategoryClickListener(context, 2, ((TypeItem)bannerItems.get(1)).getName(), (new StringBuilder()).append(((TypeItem)bannerItems.get(1)).getCode()).toString(), (new StringBuilder()).append(((TypeItem)bannerItems.get(1)).getTag()).toString(), (new StringBuilder()).append(((TypeItem)bannerItems.get(1)).getExtra()).toString()));
        }
        if(linearlayout != null)
          container.addView(linearlayout);
      }
      if(listItems.size() > 0)
        addCategoryGroups(container);
      return;
    }
  }

  /**
   * Returning false tells the image loader that this callback is always active.
   */
  @Override
  public final boolean isPaused()
  {
    return false;
  }

  /**
   * Pending views are not removed after a bitmap is set, so each refresh checks them all again. A
   * cache hit is applied directly, and a miss is fetched again.
   */
  public final void refresh()
  {
    if(pendingImages != null && pendingImages.size() > 0)
    {
      for(int i = 0; i < pendingImages.size(); i++)
      {
        ImageView imageview = (ImageView)pendingImages.get(i);
        Bitmap bitmap = imageLoader.getCached(imageview.getTag().toString());
        if(bitmap != null)
        {
          imageview.setImageBitmap(bitmap);
          continue;
        }
        imageLoader.fetchBitmap(AppConfig.imageServer, imageview.getTag().toString(), this);
      }

    }
    Iterator iterator1 = largeViews.iterator();
    do
    {
      if(!iterator1.hasNext())
        break;
      BookCategoryLargeView bookcategorylargeview = (BookCategoryLargeView)iterator1.next();
      bookcategorylargeview.refreshImages();
    } while(true);
  }

  /**
   * allItems is created with the page, so in the shown code this returns the item count of the
   * last non-null response.
   */
  public final int getCount()
  {
    if(allItems != null)
      return allItems.size();
    else
      return 0;
  }
}
