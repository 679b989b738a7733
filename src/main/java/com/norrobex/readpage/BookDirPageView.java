/*
 * Builds and runs the reading screen's directory panel: a title bar, a two-tab strip and a
 * horizontal pager holding a chapter directory page and a bookmark page. open builds the whole
 * view tree once and themes it. loadContent then fills it with data. reset only clears the flag so
 * that the next open rebuilds everything. The tab strip and the pager are wired to each other and
 * to this view, so a tab tap scrolls the pager and landing on the directory page refreshes it.
 * Back taps send the activity to page 1, and a chosen directory entry makes the activity switch
 * books.
 */
package com.norrobex.readpage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalratec.app.theme.ThemeStyle;
import com.app.reader.ReadPageView;
import com.norrobex.bookdir.BookDirectoryView;
import com.norrobex.bookdir.BookMarkEditableListView;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.NavigationView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.OnIndexChangedListener;
import com.norrobex.view.OnPageSelectedListener;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public final class BookDirPageView extends FrameLayout
        implements View.OnClickListener, OnIndexChangedListener, OnPageSelectedListener {
    private String bookId;
    private int chapterIndex;
    private ImageView backButton;
    private NetFailShowView netFailView;
    private TitleTopView titleView;
    private BookDirectoryView bookDirView;
    private BookMarkEditableListView bookmarkList;
    private NavigationView navigationView;
    private HorizonScrollLayout scrollLayout;
    private ThemeStyle theme;
    /**
     * Set by open and cleared only by reset; it stops open from rebuilding twice and stops
     * loadContent from running before the views exist.
     */
    private boolean opened;
    /**
     * Starts at -1 and holds the mode passed to open; mode 1 makes open read bookId as an integer
     * for the directory view.
     */
    private int type;
    private String title;
    private long lastUpdateTime;
    public int flag;
    public int count;
    /**
     * Package-visible so BookDirCallback can reach switchBook on it.
     */
    BookReadActivity activity;

    public BookDirPageView(BookReadActivity paramContext) {
        super(paramContext);
        opened = false;
        type = -1;
        bookDirView = null;
        bookmarkList = null;
        flag = 0;
        navigationView = null;
        scrollLayout = null;
        count = 0;
        activity = paramContext;
    }

    /**
     * Leaves the current children in place; the next open removes them with removeAllViews before
     * building new ones.
     */
    public final void reset(){
        this.opened = false;
    }

    /**
     * Index 0 is the directory page because open adds it to the pager first, so arriving there
     * refreshes the directory; any other index does nothing.
     */
    @Override
    public final void onIndexChanged(int newIndex, int oldIndex){
        if(newIndex == 0){
            //目录
            bookDirView.refresh();
        }
    }

    /**
     * A call made while already opened returns at once and keeps the earlier book, chapter and
     * title. Every view is created before applyTheme runs at the end, because applyTheme
     * dereferences each of them.
     */
    public final void open(int paramInt, String bookId, int chapterIndex, String title) {
        if(opened)
            return;
        opened = true;
        this.type = paramInt;
        this.bookId = bookId;
        this.title = title;
        this.chapterIndex = chapterIndex;
        theme = ReadPageView.resolveTheme(activity);
        // Drops the tree from an earlier open so that children are not stacked twice.
        removeAllViews();
        LinearLayout localLinearLayout = new LinearLayout(activity);
        localLinearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        -1, -1));
        localLinearLayout.setOrientation(1);
        RelativeLayout localRelativeLayout = new RelativeLayout(activity);
        localRelativeLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        -1, -1));
        backButton = new ImageView(activity);
        backButton.setBackgroundResource(R.drawable.readhelp_back2readview);
        backButton.setOnClickListener(this);
        // Gravity 5 (RIGHT) and vertical gravity 16 (CENTER_VERTICAL) put the back button at the
        // right edge, centred vertically.
        localRelativeLayout.setGravity(5);
        localRelativeLayout.setVerticalGravity(16);
        localRelativeLayout.addView(backButton);
        // Both children fill this FrameLayout, so the back-button layer is drawn over the column.
        addView(localLinearLayout);
        addView(localRelativeLayout);
        titleView = new TitleTopView(activity);
        // A null title falls back to the directory label.
        titleView.setTitle(title == null ? "目录" : title);
        LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -2);
        titleView.getBackLayout().setOnClickListener(this);
        localLinearLayout.addView(titleView, localLayoutParams1);
        setLayoutParams(new LayoutParams(-1, -1));
        // Mode 1 gives the directory view bookId parsed as an int, e.g. "42" gives 42, and a
        // non-numeric id throws NumberFormatException; any other mode passes the chapter index
        // instead.
        if (1 == type) {
            bookDirView = new BookDirectoryView(activity, theme, Integer.parseInt(bookId), title,
                    type);
        } else {
            this.bookDirView = new BookDirectoryView(activity, theme, chapterIndex, title, type);
        }
        bookDirView.setListener(new BookDirCallback(this));
        this.bookDirView.setReadMode();
        netFailView = new NetFailShowView(activity);
        bookmarkList = new BookMarkEditableListView(getContext(), null);
        navigationView = new NavigationView(getContext(), null);
        localLinearLayout.addView(navigationView, -1, -2);
        // The tab order must match the order in which pages are added to the pager below: index 0
        // is the directory, index 1 the bookmarks.
        ArrayList localArrayList = new ArrayList();
        localArrayList.add("目录");
        localArrayList.add("书签");
        navigationView.setNavigationListener(this);
        navigationView.setTitles(localArrayList);
        scrollLayout = new HorizonScrollLayout(getContext(), null);
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
                -1, -1);
        localLinearLayout.addView(scrollLayout, localLayoutParams2);
        // Links both ways: pager scrolling moves the strip's slider, and strip taps come back
        // through onPageSelected to scroll the pager.
        scrollLayout.setOnIndexChangedListener(this);
        scrollLayout.setOnScrollChangedListener(navigationView);
        navigationView.showLine();
        bookDirView.setClickable(true);
        bookmarkList.setClickable(true);
        scrollLayout.addView(bookDirView);
        scrollLayout.addView(bookmarkList);
        bookDirView.hideLoading();
        applyTheme(theme);
    }

    /**
     * Needs open to have run first, since every view it restyles is created there; it can be
     * called again later to restyle the open panel.
     */
    public final void applyTheme(ThemeStyle localThemeStyle) {
        titleView.applyTheme(localThemeStyle);
        setBackgroundDrawable(localThemeStyle.getTiledBackground());
        bookDirView.setTheme(localThemeStyle);
        bookmarkList.applyTheme(localThemeStyle);
        scrollLayout.setBackgroundDrawable(localThemeStyle.getTiledBackground());
        navigationView.setSelectedColor(localThemeStyle.dirSelectColor);
        navigationView.setUnselectedColor(localThemeStyle.dirTextColor);
        navigationView.showLine();
        navigationView.setLineColor(localThemeStyle.dirLineColor);
        navigationView.setSliderDrawable(localThemeStyle.dirSlider);
        navigationView.setTabBarColor(localThemeStyle.dirLineColor);
    }

    /**
     * Does nothing until open has run. A null or empty bookId is replaced by the chapter index as
     * text, e.g. chapterIndex 7 gives "7". That pair goes to the bookmark list before the
     * directory gets its data.
     */
    public final void loadContent(Object paramObject) {
        if(!opened)
            return;
        this.lastUpdateTime = System.currentTimeMillis();
        titleView.setTitle(title == null ? "目录" : title);
        if(bookId == null || bookId.equals("")){
            bookId = "" + chapterIndex;
        }
        bookmarkList.addItem(bookId, "" + chapterIndex, type);
        // 8 is GONE: the network-failure view is hidden once data arrives.
        netFailView.setVisibility(8);
        bookDirView.onDataLoaded(paramObject);
    }

    /**
     * Returns what closeEditBar reports, or false when open has not yet built the bookmark list.
     */
    public final boolean isBookmarkEditing() {
        return bookmarkList == null ? false : bookmarkList.closeEditBar();
    }

    @Override
    public final void onPageSelected(int paramInt) {
        scrollLayout.quickScrollToPage(paramInt);
    }

    /**
     * The title bar's back area and the overlay back button both return the activity to page 1.
     */
    @Override
    public final void onClick(View paramView) {
        if ((paramView == titleView.getBackLayout())
                || (paramView == backButton))
            activity.scrollToPage(1);
    }
}
