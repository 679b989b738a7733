/*
 * Touch handler that hides the intro view's progress indicator when it is visible.
 */
package com.norrobex.introduction;

import android.view.MotionEvent;
import android.view.View;

final class TouchHideListener implements View.OnTouchListener {
	final BookIntroductionView outer;

	TouchHideListener(BookIntroductionView obj) {
		outer = obj;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (outer.progressView.getVisibility() == View.VISIBLE) {
			outer.progressView.setVisibility(View.GONE);
			result = true;
		}
		return result;
	}
}
