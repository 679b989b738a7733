/*
 * Activity that hosts the recently read list. It creates the list view once in onCreate, reloads
 * the recent books from the store on every resume, and routes the back and menu keys to the list's
 * edit mode.
 */
package com.norrobex.recentlyread;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norrobex.BaseActivity;
import com.norrobex.bookdb.BookStore;

import java.util.List;

public class BookRecentlyReadActivity  extends BaseActivity{
    RecentlyReadEditableListView listView;

    public BookRecentlyReadActivity(){
        listView = null;
    }

    @Override
    public final int getActivityCode(){
        return -1004;
    }

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        listView = new RecentlyReadEditableListView(this, null);
        setContentView(listView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
        // Back (4) first leaves edit mode if it is active, and finishes the activity only when no
        // edit mode was open; the key is consumed either way.
        if (keyCode == 4) {
            if (!listView.exitEditMode()) {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent){
        // Menu (82) opens the edit dialog when the key is released.
        if (keyCode == 82) {
            listView.showEditDialog();
            return true;
        } else {
            return super.onKeyUp(keyCode, keyEvent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List books = BookStore.getInstance().queryRecentBooks();
        // A null or empty query shows the empty view instead of the list.
        if (books != null && books.size() != 0) {
            listView.showListView();
            listView.setBooks(books);
        } else {
            listView.showEmptyView();
        }
    }
}
