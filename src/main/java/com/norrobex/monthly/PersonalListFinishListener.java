/*
 * Click listener that finishes the PersonalMonthlyListActivity it was built with.
 */
package com.norrobex.monthly;

import android.view.View;

final class PersonalListFinishListener implements View.OnClickListener {
   final PersonalMonthlyListActivity activity;

   PersonalListFinishListener(PersonalMonthlyListActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View v) {
      this.activity.finish();
   }
}
