/*
 * The recently read screen, built on BaseListLayout. It sets the list's title and installs one
 * RecentReadAdapter as both the adapter and the item-click listener. It also provides the
 * edit-mode calls the activity uses. Its click handler finishes the hosting activity for the
 * title's back area, and the views with ids groupone, grouptwo and groupthree select all, deselect
 * all and delete the selection.
 */
package com.norrobex.recentlyread;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norrobex.view.BaseListLayout;
import com.norrobex.view.dialog.EditMenuDialog;
import com.jb.azsingle.cbhhja.R;

import java.util.List;

public class RecentlyReadEditableListView extends BaseListLayout
{
    RecentReadAdapter adapter = null;

    public RecentlyReadEditableListView(Context paramContext, AttributeSet paramAttributeSet){
        super(paramContext, paramAttributeSet, true);
        titleView.setTitle(getResources().getString(R.string.lastRead));
        adapter = new RecentReadAdapter(getContext(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        setBackgroundResource(R.color.list_bg_color);
    }

    public final void showEditDialog(){
        // Opens the dialog only while the list is visible (0 is VISIBLE) rather than the empty
        // view, and only in normal mode.
        if (listView.getVisibility() == 0 && adapter.getMode() == RecentReadAdapter.MODE_NORMAL) {
            EditMenuDialog editmenudialog = new EditMenuDialog(getContext(), this);
            editmenudialog.show();
        }
    }

    public final void setBooks(List paramList){
        adapter.setData(paramList);
    }

    /**
     * Returns true when it has left edit mode, so the caller knows the back key was used. In
     * normal mode it changes nothing and returns false.
     */
    public final boolean exitEditMode(){
        boolean flag = false;
        if(RecentReadAdapter.MODE_EDIT == adapter.getMode()){
            // The mode switch comes first, then selections are cleared and the operate bar hidden;
            // each of these steps redraws the list.
            adapter.setMode(RecentReadAdapter.MODE_NORMAL);
            adapter.deselectAll();
            operateBar.setVisibility(android.view.View.GONE);
            adapter.notifyDataSetChanged();
            flag =true;
        }
        return flag;
    }

    public final void enterEditMode(){
        adapter.setMode(RecentReadAdapter.MODE_EDIT);
    }

    /**
     * Clicks from any view other than the back area and the three group ids are ignored.
     */
    @Override
    public void onClick(View paramView)
    {
      if (paramView == titleView.getBackLayout())
      {
        if ((getContext() instanceof Activity))
          ((Activity)getContext()).finish();
      }
      else
      {
        int i = paramView.getId();
        if (i == R.id.groupone)
        {
          this.adapter.selectAll();
        }
        else if (i == R.id.grouptwo)
        {
          this.adapter.deselectAll();
        }
        else if (i == R.id.groupthree)
        {
          this.adapter.deleteSelected();
        }
      }
    }

}
