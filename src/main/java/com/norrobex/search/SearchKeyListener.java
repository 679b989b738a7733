/*
 * Key listener for the search input. On Enter down it strips all spaces from the input text. If
 * the result matches the keyword of the RecInfo in the input's tag, it searches by that RecInfo;
 * otherwise it searches the text. Empty input shows a toast instead.
 */
package com.norrobex.search;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.norrobex.protocol.data.RecInfo;

final class SearchKeyListener
  implements View.OnKeyListener
{
  final SearchIndexView owner;

  SearchKeyListener(SearchIndexView paramSearchIndexView)
  {
    this.owner = paramSearchIndexView;
  }

  @Override
  public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;
    // Enter key pressed down starts the search
    if ((66 == paramInt) && (paramKeyEvent.getAction() == 0))
    {
      // Removing every space means an input of only spaces counts as empty.
      String str = this.owner.inputEdit.getText().toString().replaceAll(" ", "");
      if ((str != null) && (!str.equals("")))
      {
        if ((this.owner.inputEdit.getTag() != null) && (str.equals(((RecInfo)this.owner.inputEdit.getTag()).getKeyword())))
          this.owner.searchByRecInfo((RecInfo)this.owner.inputEdit.getTag());
        else
          this.owner.searchByText(str);
      }
      else
      {
        Toast.makeText(this.owner.activity, "请输入搜索内容", 0).show();
      }
      // Every Enter press is consumed, even one that only shows the toast; all other keys return
      // false.
      bool = true;
    }
    return bool;
  }
}
