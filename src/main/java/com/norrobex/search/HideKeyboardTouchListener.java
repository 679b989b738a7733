/*
 * Touch listener for the search index list that hides the soft keyboard of the hosting activity
 * while a finger moves over the list.
 */
package com.norrobex.search;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.norrobex.image.AndroidUtils;

final class HideKeyboardTouchListener
  implements View.OnTouchListener
{
  final SearchIndexView owner;

  HideKeyboardTouchListener(SearchIndexView paramSearchIndexView)
  {
    this.owner = paramSearchIndexView;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // hide the soft keyboard while the list is being dragged
    if (paramMotionEvent.getAction() == 2)
      AndroidUtils.hideKeyboard((Activity)this.owner.getContext());
    // Returning false leaves the event unconsumed, so the list still handles the drag itself.
    return false;
  }
}
