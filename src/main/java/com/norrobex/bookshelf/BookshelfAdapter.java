/*
 * Lays the shelf out as a grid inside a ListView. Each list row is a horizontal LinearLayout
 * holding up to columns cells, so getCount returns rows and row n shows books n*columns onward.
 * Covers come from ImageManager. A cover view is tagged with its path and kept in pendingImages
 * until onBitmapLoaded matches that tag. Scroll state decides whether new cover requests are made,
 * and every notifyDataSetChanged clears the pending list. Long-pressing a cell enters edit mode,
 * where each cell's delete button opens a BookDeleteDialog.
 */
package com.norrobex.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ScreenUtil;
import com.norrobex.image.ViewAnimator;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 安卓系统中的一般都是用ListView显示图文信息，而且安卓系统中自带的ListView只能垂直显示，而且每行只能放一个元素。
 * 这就要求相应的程序员开发人员调用ListView。但是在移动开发中，有些程序要求使用垂直ListView却在每行中显示两个或者多个小图片，这时候就不能简单的调用安卓系统自带的ListView了。
 * 那么有没有解决方法呢？有，那就是自定义ListView。
 * 
 */
public final class BookshelfAdapter extends BaseAdapter implements View.OnClickListener,
        View.OnLongClickListener,AbsListView.OnScrollListener, ImageCallback{

/**
 * 删除的布尔变量
 */
private boolean editMode;
/**
 * 上下文
 */
Context context = null;
/**
 * Recomputed in the constructor from the screen width and item width.
 */
private int columns = 3;
float itemSpacing = 0.0F;
int itemWidth = 0;
int rowCount = 0;
/**
 * Last value from onScrollStateChanged. States 0 and 1 allow new cover requests while binding.
 */
public int scrollState = 0;
/**
 * 书籍
 */
List books = new ArrayList();
/**
 * Cover views waiting for an asynchronous bitmap. Each one carries its cover path as its tag.
 */
private List pendingImages = new ArrayList();
private ImageManager imageLoader = null;
private Drawable defaultCover = null;
/**
 * Returned by isCanceled for the image callback. It is only read in this class, so it stays false.
 */
private boolean showSelection = false;

public BookshelfAdapter(Context context)
{
    this.context = context;
    imageLoader = ImageManager.getInstance();
    int column_width = context.getResources().getDimensionPixelSize(R.dimen.bookshelf_item_with);
    int screensWidth = (int)ScreenUtil.screenWidth;
    // Example: a 1080 px screen with 300 px items gives 3 columns and 180 px left over.
    columns = screensWidth / column_width;
    // When more than three columns fit, one is removed. The remainder test holds whenever
    // column_width is positive.
    if (columns > 3 && screensWidth % column_width < column_width)
        columns--;
    // The leftover width is split across columns+1 gaps: 180/4 = 45 px in the example.
    itemSpacing = (float)(screensWidth - columns * column_width) / (float)(columns + 1);
    // In the example, the item width is (1080-45)/3 = 345 px, so the cells absorb most of the
    // spacing.
    itemWidth = (int)((float)screensWidth - itemSpacing) / columns;
    defaultCover = this.context.getResources().getDrawable(R.drawable.default_norrobex_cover);
}

/**
 * Fills one row. It reuses existing children by index and inflates a new cell with its holder when
 * the row has too few. Each cell is bound to its book, then children past the last book are
 * trimmed, so a short final row shows fewer cells.
 */
private View bindRow(ViewGroup row, int position)
{
    int childIndex;
    for (childIndex = 0; childIndex < columns; childIndex++)
    {
        // Example: with 3 columns, row 2 covers books 6, 7 and 8.
        int bookIndex = position * columns + childIndex;
        if (bookIndex >= books.size())
            break;
        View cell;
        if (row.getChildCount() > childIndex)
        {
            cell = row.getChildAt(childIndex);
        } else
        {
            BookViewHolder holder = new BookViewHolder(this);
            FrameLayout lo = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.bookshelf_item, null);
            holder.cover = (ImageView)lo.findViewById(R.id.bsBookCover);
            holder.nameView = (TextView)lo.findViewById(R.id.bsBookName);
            holder.progressBar = (ProgressBar)lo.findViewById(R.id.bsProgress);
            holder.deleteButton = (ImageView)lo.findViewById(R.id.del_iv);//删除按钮
            holder.deleteButton.setOnClickListener(this);
            holder.newBadge = (ImageView)lo.findViewById(R.id.new_iv);
            holder.unreadBadge = (TextView)lo.findViewById(R.id.not_read_chapter);
            holder.htmlBadge = (ImageView)lo.findViewById(R.id.ishtml);
            lo.setTag(holder);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(itemWidth, -2);
            cell = lo;
            cell.setFocusable(true);
            cell.setClickable(true);
            // 0x60000 is FOCUS_BLOCK_DESCENDANTS, so the cell itself takes focus and clicks
            // instead of its children.
            if (cell instanceof ViewGroup)
                ((ViewGroup)cell).setDescendantFocusability(0x60000);
            row.addView(cell, params);
        }
        BookItem book = (BookItem)books.get(bookIndex);
        BookViewHolder holder = (BookViewHolder)cell.getTag();
        // This is the book's index in the whole list, not the row index.
        holder.position = bookIndex;
        if (book != null)
        {
            // The delete button's tag carries the book index, which onClick parses back.
            holder.deleteButton.setTag(Integer.valueOf(bookIndex));
            if (book.getName() != null)
                holder.nameView.setText(book.getName());
            if (editMode)
            {
            //删除按钮显示
                holder.getDeleteButton().setVisibility(0);
                holder.getNewBadge().setVisibility(8);
            } else
            {
            //删除按钮隐藏
                holder.getDeleteButton().setVisibility(8);
                // Outside edit mode, the new badge shows when hasUpdate is false and hides when it
                // is true. Visibility 0 is VISIBLE and 8 is GONE.
                if (book.isHasUpdate())
                    holder.getNewBadge().setVisibility(8);
                else
                    holder.getNewBadge().setVisibility(0);
            }
            boolean isFinished = book.isDownloaded();
            // A progress bar appears only for a book that is not downloaded and has progress above
            // zero.
            if (!isFinished && book.getProgress() > 0)
            {
                holder.progressBar.setProgress(book.getProgress());
                holder.progressBar.setVisibility(0);
            } else
            {
                holder.progressBar.setVisibility(8);
            }
            String coverPath;
            // Downloaded books use their cover path as the image key. Local books use their file
            // path.
            if (isFinished)
                coverPath = book.getCoverPath();
            else
                coverPath = book.getFilePath();
            // Drops any earlier pending entry for this cover view, since the cell may be rebinding
            // to a different book.
            pendingImages.removeAll(Collections.singleton(holder.getCover()));
            Bitmap bitmap = imageLoader.getCached(coverPath);
            if (bitmap != null)
            {
                holder.getCover().setImageBitmap(bitmap);
            } else
            {
                holder.getCover().setImageDrawable(defaultCover);
                
                // During a fling (state 2) only the default cover is shown. onScrollStateChanged
                // rebinds once scrolling slows or stops.
                if ((scrollState == 0 || scrollState == 1) && coverPath != null && coverPath.length() > 0)
                {
                    holder.getCover().setTag(coverPath);
                    pendingImages.add(holder.getCover());
                    // Cloud-finished books load their cover through loadAsset. Other downloaded
                    // books use the priority request, and local books the plain request. Both of
                    // these report back to onBitmapLoaded.
                    if (isFinished) {
                    	//下载完毕
                    	if( BookItem.STATE_CLOUD_FINISHED == book.getState() ) {
	                    	imageLoader.loadAsset(coverPath);
                    	}else {
                            imageLoader.requestBitmapPriority(AppConfig.imageCacheDir, coverPath, this);
	                    }
                    }else{
                    	imageLoader.requestBitmap(AppConfig.imageCacheDir, coverPath, this);
                    }
                }
            }
            if (!isFinished)
            {
                holder.getUnreadBadge().setVisibility(8);
            } else
            {
                TextView unreadBadge = holder.getUnreadBadge();
                if (isFinished)
                {
                    int pid = book.getPid();
                    int order = book.getUnreadCount();
                    // Example: an unread count of 12 with pid 9 and hasUpdate true shows "3". A
                    // zero count, a count not above pid, or no update hides the badge.
                    if (order == 0 || order <= pid || !book.isHasUpdate())
                    {
                        //未读章节隐藏
                        unreadBadge.setVisibility(8);
                    } else
                    {
                        //未读章节显示
                        unreadBadge.setText((new StringBuilder()).append(order - pid).toString());
                        unreadBadge.setVisibility(0);
                    }
                } else
                {
                    unreadBadge.setVisibility(8);
                }
                if (book.getFormat() != 1)
                {
                    // For books not in format 1, isFlagged returning 1 also shows the html badge.
                    int isHtml = BookShelfSync.isFlagged(book.getBookId());
                    //is None 隐藏
                    if (isHtml != 1)
                    {
                        holder.htmlBadge.setVisibility(8);
                    } else
                    {
                       //html
                        holder.htmlBadge.setVisibility(0);
                        holder.newBadge.setVisibility(8);
                    }
                } else
                {
                    //html
                    holder.htmlBadge.setVisibility(0);
                    holder.newBadge.setVisibility(8);
                }
                // Only downloaded books get this back link, so loadBookCover returns early for
                // items never shown as downloaded.
                book.holder = holder;//绑定数据给单个对象
            }
        }
        // A new listener is created on each bind so that it captures the current book index.
        cell.setOnClickListener(new BookClickListener(this, bookIndex));
        cell.setOnLongClickListener(this);//长按删除
    }

    // childIndex is where the loop stopped: columns for a full row, fewer for the last row.
    trimChildren(row, childIndex);
    return row;
}


private static void trimChildren(ViewGroup parent, int index)
{
    // Removes children from the end until exactly index remain.
    for (; parent.getChildCount() > index; parent.removeViewAt(parent.getChildCount() - 1));
}

/**
 * Shows the bitmap on the first pending view whose tag equals the loaded key, and takes that view
 * off the waiting list.
 */
@Override
public final void onBitmapLoaded(Bitmap bitmap, String tag)
{
   ImageView target = null;
    if (bitmap != null)
    {
        ImageView view = null;
        for (int i = 0; ; i++)
        {
            if (i >= pendingImages.size())
            {
                break;
            }
            view = (ImageView)pendingImages.get(i);
            // Only the first match is shown. Another view waiting on the same path stays pending.
            if (view.getTag().equals(tag))
            {
                ViewAnimator.showImage(view, bitmap);
                // the matched view leaves the waiting list
                target = view;
                break;
            }
        }

        if (target != null)
        {
            pendingImages.remove(target);
        }
    }
}

/**
 * Starts loading a book's cover into the cell recorded at bind time, using the same source choice
 * as bindRow. The one difference is that downloaded, non-cloud books use fetchBitmap.
 */
public final void loadBookCover(BookItem book)
{
    //书籍封面路径
	String coverPath = book.getCoverPath();
   //绑定书籍
    BookViewHolder holder = book.holder;
    if (book == null || holder == null)
    {
    	//书籍封面路径或绑定书籍不存在
        return;
    }
    if (coverPath == null || coverPath.length() <= 0)
    {
    	//封面路径不存在
        return;
    }
    holder.getCover().setTag(coverPath);//以封面路径作为标记
    pendingImages.add(holder.getCover());
    if (book.isDownloaded())
        if (BookItem.STATE_CLOUD_FINISHED == book.getState())
            imageLoader.loadAsset(coverPath);
        else
            imageLoader.fetchBitmap(AppConfig.imageCacheDir, coverPath, this);
    else
        imageLoader.requestBitmap(AppConfig.imageCacheDir, coverPath, this);
}

/**
 * 设置书籍
 * @param books
 */
public final void setBooks(List books)
{
    // The elements are copied into the adapter's own list, so later changes to the passed list
    // show only after another setBooks call.
    this.books.clear();
    this.books.addAll(books);//添加书籍
    notifyDataSetChanged();
}

/**
 * 设置编辑模式
 */
public final void setEditMode(boolean isEdit)
{
    editMode = isEdit;
    notifyDataSetChanged();
}

public final boolean isEditMode()
{
    return editMode;
}

@Override
public final boolean isCanceled()
{
    return showSelection;
}

/**
 * 获得数量,重写
 */
@Override
public final int getCount(){
    // Rounds up: 7 books in 3 columns make 3 rows.
    rowCount = books.size() / columns;
    if (books.size() % columns > 0)
        rowCount++;//数量
    return rowCount;
}

@Override
public final Object getItem(int position){
    // Rows do not map to a single item; the adapter reads books directly.
    return null;
}

@Override
public final long getItemId(int position){
    return 0L;
}

/**
 * 获得一个View对象,并在它里面增加几个新的View,使之跟使用的数据源对应
 */
@Override
public final View getView(int postion, View convertView, ViewGroup parent)
{
    ViewGroup row = null;
    // A reused row keeps its cells, and bindRow rebinds them by index.
    if (convertView == null || !(convertView instanceof ViewGroup))
    {
        row = new LinearLayout(context);
        // Half a gap of padding on each side; the cells at itemWidth take up the rest of the
        // screen width.
        row.setPadding((int)(itemSpacing / 2.0F), 0, (int)(itemSpacing / 2.0F), 0);
        ((LinearLayout) row).setOrientation(0);
        row.setClickable(false);
        row.setFocusable(false);
    } else
    {
        row = (ViewGroup)convertView;
    }
    bindRow(row, postion);//绑定行数
    return row;
}


@Override
public final void notifyDataSetChanged()
{
    super.notifyDataSetChanged();
    // The pending views are dropped here; the rebinding that follows adds back any cover still
    // missing.
    pendingImages.clear();
}

/**
 * 点击事件
 */
@Override
public final void onClick(View view)
{
    // Only the delete button is handled here; cell taps go to BookClickListener.
    if (view.getId() != R.id.del_iv)
        return;
    int index = -1;
    Object tag = null;
    try
    {
        tag = view.getTag();//根据tag删除
        if (tag != null)
        {
            // The tag was set to the book index in bindRow.
            index = Integer.parseInt(tag.toString());
             BookItem tempBook = (BookItem)books.get(index);
            (new BookDeleteDialog(this, context, tempBook)).show();
        }
    }
    catch (NullPointerException e)
    {
        e.printStackTrace();
    }
    catch (NumberFormatException e)
    {
        e.printStackTrace();
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}
/**
 * 长按监听
 */
@Override
public final boolean onLongClick(View view)
{
	// A long press on any cell enters edit mode and consumes the event.
	setEditMode(true);
    return true;
}

@Override
public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
{
}

@Override
public final void onScrollStateChanged(AbsListView view, int scrollState)
{
   this.scrollState = scrollState;
    // Rebinding when scrolling stops or is touch-driven lets bindRow request the covers it skipped
    // during a fling.
    if (scrollState == 0 || scrollState == 1)
        notifyDataSetChanged();
}

}
