/*
 * List adapter for recently read books. setData turns BookRecord rows into RecentReadItem entries
 * with formatted times and covers, asking the image manager for each cover bitmap. onBitmapLoaded
 * later swaps in covers that arrive asynchronously. In normal mode a row tap opens the book; in
 * edit mode rows and check boxes toggle selection. Each selection change tells the owning list
 * view whether its operate bar should show, and deleteSelected removes the chosen items from the
 * store and from the list.
 */
package com.norrobex.recentlyread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvirio.reader.Book;
import com.norrobex.AppConfig;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.readpage.BookReadActivity;
import com.jb.azsingle.cbhhja.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class RecentReadAdapter extends BaseAdapter
        implements View.OnClickListener, AdapterView.OnItemClickListener, ImageCallback {
    /**
     * Edit mode shows the check boxes and turns row taps into selection toggles; normal mode opens
     * books.
     */
    public static int MODE_EDIT = 1;
    public static int MODE_NORMAL = 0;
    /**
     * Placeholder cover. getView compares an item's cover with it by identity to choose which
     * image view shows the cover.
     */
    Drawable defaultCover;
    LayoutInflater inflater;
    /**
     * Created in the constructor and afterwards only cleared or edited, never replaced.
     */
    private ArrayList items;
    Context context;
    private ImageManager imageLoader = ImageManager.getInstance();
    int mode = MODE_NORMAL;
    /**
     * Owning list view, which is told to show or hide its operate bar.
     */
    private RecentlyReadEditableListView listView = null;

    public RecentReadAdapter(Context context, RecentlyReadEditableListView editablelistview) {
        defaultCover = null;
        items = null;
        listView = null;
        this.context = context;
        this.listView = editablelistview;
        inflater = LayoutInflater.from(context);
        if (items == null)
            items = new ArrayList();
        mode = MODE_NORMAL;
        defaultCover = context.getResources().getDrawable(R.drawable.default_norrobex_cover);
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Redraws so that getView shows or hides the check boxes for the new mode.
     */
    public final void setMode(int i) {
        mode = i;
        notifyDataSetChanged();
    }

    /**
     * Image manager callback carrying the key it was asked for. The first item whose path or
     * imageUrl equals that key takes the bitmap as its cover, and the list redraws. A null bitmap
     * still causes the redraw but keeps the old cover, and the loop stops at the first match.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap, String s) {
        for (int i = 0; items != null && i < items.size(); i++) {
            RecentReadItem recentreaditem = (RecentReadItem) items.get(i);
            BookRecord bookrecord = recentreaditem.book;
            // Skips items whose path and imageUrl both differ from the key; either one matching is
            // enough.
            if ((bookrecord.path == null || !bookrecord.path.equals(s)) && (bookrecord.imageUrl == null || !bookrecord.imageUrl.equals(s)))
                continue;
            if (bitmap != null)
                recentreaditem.cover = new BitmapDrawable(bitmap);
            notifyDataSetChanged();
            break;
        }

    }

    /**
     * Replaces all items and skips null records. The record's state becomes bookType, and the
     * cover key is the local path for bookType 0 and the image URL otherwise. A bitmap returned at
     * once is used directly; otherwise the default cover stands in until onBitmapLoaded delivers
     * one.
     */
    public final void setData(List list) {
        items.clear();
        // Formats the added date as year-month-day followed by 24-hour time.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < list.size(); i++) {
            BookRecord bookrecord = (BookRecord) list.get(i);
            if (bookrecord != null) {
                RecentReadItem recentreaditem = new RecentReadItem(this);
                recentreaditem.title = bookrecord.name;
                recentreaditem.timeText = simpledateformat.format(bookrecord.addedDate);
                recentreaditem.description = bookrecord.author;
                recentreaditem.bookType = bookrecord.state;
                recentreaditem.book = bookrecord;
                items.add(recentreaditem);
                String s;
                if (recentreaditem.bookType == 0)
                    s = bookrecord.path;
                else
                    s = bookrecord.imageUrl;
                Bitmap bitmap = imageLoader.fetchBitmap(AppConfig.coverDir, s, this);
                if (bitmap != null)
                    recentreaditem.cover = new BitmapDrawable(bitmap);
                else
                    recentreaditem.cover = defaultCover;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The image manager is always told this callback is still wanted.
     */
    @Override
    public final boolean isCancelled() {
        return false;
    }

    /**
     * Marks every item and redraws; the operate bar is left as it is.
     */
    public final void selectAll() {
        for (int i = 0; i < items.size(); i++)
            ((RecentReadItem) items.get(i)).selected = true;

        notifyDataSetChanged();
    }

    /**
     * Clears every selection, then hides the operate bar because nothing is selected.
     */
    public final void deselectAll() {
        for (int i = 0; i < items.size(); i++)
            ((RecentReadItem) items.get(i)).selected = false;

        listView.setOperateBarVisible(false);
        notifyDataSetChanged();
    }

    /**
     * Collects the selected items in one pass and removes them in a second, so the indexed loop
     * does not skip entries while the list shrinks. Each selected item is first deleted from the
     * last-read store by its shelfId. Removal by object matches the same item instances.
     */
    public final void deleteSelected() {
        ArrayList arraylist = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            RecentReadItem recentreaditem = (RecentReadItem) items.get(i);
            if (recentreaditem.selected) {
                BookStore.getInstance().deleteLastRead(recentreaditem.book.shelfId);
                arraylist.add(items.get(i));
            }
        }

        for (int j = 0; j < arraylist.size(); j++)
            items.remove(arraylist.get(j));

        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : -1;
    }

    @Override
    public final Object getItem(int i) {
        // A position outside the list gives null.
        return items != null && i < items.size() && i >= 0 ? items.get(i) : null;
    }

    @Override
    public final long getItemId(int i) {
        return items != null && i <= items.size() ? i : -1L;
    }

    /**
     * Reuses a row only if it carries a holder tag; otherwise it inflates a new row and stores the
     * holder in the row's tag. Mode, background, position, check-box tag and check image are set
     * on every bind. Cover, title, description and time are set only when non-null.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        RecentReadViewHolder viewHolder;
        RecentReadItem recentreaditem = (RecentReadItem) getItem(i);
        if (view != null && view.getTag() != null) {
            viewHolder = (RecentReadViewHolder) view.getTag();
        } else {
            viewHolder = new RecentReadViewHolder(this);
            RelativeLayout relativelayout = (RelativeLayout) inflater.inflate(R.layout.recent_read_listview_item_layout, null);
            viewHolder.cover = (ImageView) relativelayout.findViewById(R.id.bookcover);
            viewHolder.coverBackground = (ImageView) relativelayout.findViewById(R.id.bookcover_bg);
            viewHolder.checkBox = (ImageView) relativelayout.findViewById(R.id.ischeck);
            // Check-box taps go to onClick here, which maps the box back to its item through the
            // position tag set on each bind.
            viewHolder.checkBox.setOnClickListener(this);
            viewHolder.nameView = (TextView) relativelayout.findViewById(R.id.name);
            viewHolder.thingView = (TextView) relativelayout.findViewById(R.id.thing);
            viewHolder.timeView = (TextView) relativelayout.findViewById(R.id.time);
            viewHolder.layout = relativelayout;
            relativelayout.setTag(viewHolder);
            view = relativelayout;
        }
        if (mode == MODE_EDIT)
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        else
            viewHolder.checkBox.setVisibility(View.GONE);
        viewHolder.layout.setBackgroundResource(R.drawable.book_list_item_selector);
        viewHolder.position = i;
        viewHolder.checkBox.setTag(Integer.valueOf(i));

        // The default cover is drawn as the background view's drawable with the cover view hidden.
        // A real cover shows in the cover view over the padding colour.
        if(recentreaditem.cover != null){
            if(recentreaditem.cover == defaultCover){
                viewHolder.coverBackground.setBackgroundDrawable(recentreaditem.cover);
                viewHolder.cover.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.coverBackground.setBackgroundColor(context.getResources().getColor(R.color.bookcover_padding_color));
                viewHolder.cover.setVisibility(View.VISIBLE);
                viewHolder.cover.setBackgroundDrawable(recentreaditem.cover);
            }
        }


        if (!recentreaditem.selected)
            viewHolder.checkBox.setImageResource(R.drawable.uncheck);
        else
            viewHolder.checkBox.setImageResource(R.drawable.ischeck);
        if (recentreaditem.title != null)
            viewHolder.nameView.setText(recentreaditem.title);
        if (recentreaditem.description != null)
            viewHolder.thingView.setText(recentreaditem.description);
        if (recentreaditem.timeText != null)
            viewHolder.timeView.setText(recentreaditem.timeText);
        return view;
    }

    @Override
    public final boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    /**
     * Handles check-box taps only. The position from the tag picks the item, and its selection
     * flips along with the box image. A scan for any selected item then sets the operate bar, e.g.
     * unchecking the last selected item hides it.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.ischeck) {
            if (view.getTag() != null) {
                int i = ((Integer) view.getTag()).intValue();
                RecentReadItem recentreaditem = (RecentReadItem) getItem(i);
                if (recentreaditem.selected) {
                    recentreaditem.selected = false;
                    if (view instanceof ImageView)
                        ((ImageView) view).setImageResource(R.drawable.uncheck);
                } else {
                    recentreaditem.selected = true;
                    if (view instanceof ImageView)
                        ((ImageView) view).setImageResource(R.drawable.ischeck);
                }
            }
            boolean flag = false;
            for (int j = 0; j < items.size(); j++)
                if (((RecentReadItem) items.get(j)).selected) {
                    flag = true;
                    break;
                }

            listView.setOperateBarVisible(flag);
        }
    }

    /**
     * In normal mode, bookType 1 opens the online reader with the record's path, shelf id, name,
     * chapter and character index. bookType 0 opens the local file if it still exists, with the
     * format detected from its path, and otherwise shows a not-found toast. Other types do
     * nothing. In edit mode the row's holder tag lets a tap anywhere on the row act like its check
     * box.
     */
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        RecentReadItem recentreaditem = (RecentReadItem) getItem(i);
        if (recentreaditem != null)
            if (mode == MODE_NORMAL) {
                if (1 == recentreaditem.bookType) {
                    BookRecord bookrecord = recentreaditem.book;
                    BookReadActivity.startReadOnline(context, bookrecord.path, bookrecord.shelfId, bookrecord.name, bookrecord.chapterId, bookrecord.charIndex);
                } else if(recentreaditem.bookType == 0){
                    // The file is checked at tap time because a record can outlive its local file.
                    if(new File(recentreaditem.book.path).exists()){
                        BookRecord bookrecord = recentreaditem.book;
                        BookReadActivity.startReadWithId(context,
                                                            bookrecord.shelfId,
                                                            bookrecord.path,
                                                            Book.detectFormat(bookrecord.path),
                                                            bookrecord.chapterId, bookrecord.segmentId,
                                                            bookrecord.charIndex);
                    }else{
                            //该书籍已删除
                            Toast.makeText(context, context.getResources().getString(R.string.this_book_unexist),Toast.LENGTH_SHORT).show();

                    }
            	}
        	} else if (view != null && view.getTag() != null) {
                Object obj = view.getTag();
                boolean flag = false;
                if (obj instanceof RecentReadViewHolder) {
                    RecentReadViewHolder viewHolder = (RecentReadViewHolder) obj;
                    if (recentreaditem.selected) {
                        recentreaditem.selected = false;
                        viewHolder.checkBox.setImageResource(R.drawable.uncheck);
                    } else {
                        recentreaditem.selected = true;
                        viewHolder.checkBox.setImageResource(R.drawable.ischeck);
                    }
                    for (int j = 0; j < items.size(); j++)
                        if (((RecentReadItem) items.get(j)).selected) {
                            flag = true;
                            break;
                        }

                    listView.setOperateBarVisible(flag);
                }
            }
    }




}
