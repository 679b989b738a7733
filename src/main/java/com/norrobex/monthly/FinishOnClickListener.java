/*
 * Closes the activity hosting the given MonthlyListView. The view's context must be an Activity,
 * or the cast throws.
 */
package com.norrobex.monthly;

import android.app.Activity;
import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
   final MonthlyListView monthlyView;

   FinishOnClickListener(MonthlyListView monthlyView) {
      this.monthlyView = monthlyView;
   }

   public final void onClick(View v) {
      ((Activity)this.monthlyView.getContext()).finish();
   }
}
