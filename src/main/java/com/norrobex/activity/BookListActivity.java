/*
 * Shows a list of books chosen by the list id and funid from the launching intent. The activity
 * only builds and wires the views; BookListTask fills the adapter and drives the loading, fail and
 * empty views, and a scroll to the bottom is routed to the footer's own click handling.
 */
package com.norrobex.activity;

import android.os.Bundle;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.category.BookListTask;
import com.norrobex.category.BookTopView;
import com.norrobex.category.CategoryBookAdapter;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.jb.azsingle.cbhhja.R;

public class BookListActivity extends BaseActivity implements View.OnClickListener {
    private int listId = -1;
    private int funId;
    private BookTopView topView;
    private BookListTask presenter;

    /**
     * The funid doubles as the page id reported to the base class.
     */
    @Override
    public final int getCurrentPage() {
        return funId;
    }

    /**
     * The stat key is built from listId, which stays -1 until onCreate reads the intent.
     */
    @Override
    public final String getStatKey() {
        return StatHelper.formatDisplay(listId);
    }

    @Override
    public void onClick(View v) {
        if (v == topView.getBackView()) finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_category_booklist);
        // Without extras, funid defaults to 4516 and id to -1.
        funId = getIntent().getIntExtra("funid", 4516);
        listId = getIntent().getIntExtra("id", -1);
        String title = getIntent().getStringExtra("title");
        topView = (BookTopView) findViewById(R.id.CategoryBookTopView);
        // The title is left blank here; the intent's title goes to BookListTask together with the
        // top view.
        topView.setTitle("");
        topView.getBackView().setOnClickListener(this);

        ListViewExt listView = (ListViewExt) findViewById(R.id.listview);
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        NetFailShowView netFailView = (NetFailShowView) findViewById(R.id.netFailView);
        LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
        NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);

        CategoryBookAdapter adapter = new CategoryBookAdapter(this);
        ListViewBottom bottom = new ListViewBottom(this);
        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to appear.
        listView.addFooterView(bottom);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnBottomScrollListener(new BottomLoadListener(this, bottom));

        presenter = new BookListTask(topView, adapter, title, funId, listId);
        presenter.bindViews(loadingView, bottom, netFailView, notRecordView, listView);
        presenter.reloadIfEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
