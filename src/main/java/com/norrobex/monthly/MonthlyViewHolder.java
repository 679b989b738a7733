/*
 * Per-row cache for MonthlyPersonalAdapter that holds the row's views and the PersonalMonthlyData
 * it shows now. It is set as the tag of both the row and its renew button.
 */
package com.norrobex.monthly;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.protocol.data.PersonalMonthlyData;

final class MonthlyViewHolder {
   ImageView cover;
   TextView detail;
   PersonalMonthlyData data;
   final MonthlyPersonalAdapter adapter;
   TextView state;
   TextView title;
   Button renewButton;

   MonthlyViewHolder(MonthlyPersonalAdapter adapter) {
      this.adapter = adapter;
   }
}
