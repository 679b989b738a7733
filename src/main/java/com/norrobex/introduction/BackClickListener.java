/*
 * Handles a tap on the title bar's back area by hiding the soft keyboard and then finishing the
 * Activity. The layout's context must be an Activity.
 */
package com.norrobex.introduction;

import android.app.Activity;
import android.view.View;

import com.norrobex.image.AndroidUtils;

final class BackClickListener implements View.OnClickListener {
	final BookIntroLayout outer;

	BackClickListener(BookIntroLayout obj) {
		outer = obj;
	}

	@Override
	public final void onClick(View v) {
		AndroidUtils.hideKeyboard((Activity)outer.getContext());
		((Activity) outer.context).finish();
	}
}
