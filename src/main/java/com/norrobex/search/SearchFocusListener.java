/*
 * Focus listener for the search input. When the input gains focus, its tag holds a RecInfo and the
 * text still equals the owner's selected keyword, the field is cleared so the user can type a
 * fresh query.
 */
package com.norrobex.search;

import android.view.View;
import android.widget.EditText;

import com.norrobex.protocol.data.RecInfo;

final class SearchFocusListener
  implements View.OnFocusChangeListener
{
  final SearchIndexView owner;

  SearchFocusListener(SearchIndexView paramSearchIndexView)
  {
    this.owner = paramSearchIndexView;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    Object localObject = ((EditText)paramView).getTag();
    if ((localObject != null) && ((localObject instanceof RecInfo)))
    {
      RecInfo localRecInfo = (RecInfo)localObject;
      // Losing focus changes nothing, and text the user has already edited is kept.
      if (paramBoolean)
        if ((localRecInfo != null) && (((EditText)paramView).getText().toString().equals(this.owner.selectedKeyword)))
          this.owner.setKeywordText("", 0);
    }
  }
}
