/*
 * Decides whether the brief's expand control is shown, based on the brief's current line count.
 */
package com.norrobex.introduction;

import android.view.View;

final class SourceVisibilityRunnable implements Runnable {
	final BookIntroductionView outer;

	SourceVisibilityRunnable(BookIntroductionView obj) {
		outer = obj;
	}

	@Override
	public final void run() {
		// The control is hidden when the brief is shorter than briefMaxLines, or exactly that long
		// and containing "来源:". It is shown in all other cases, including briefs longer than
		// briefMaxLines.
		if (outer.briefView.getLineCount() < BookIntroductionView.briefMaxLines) {
			outer.expandLayout.setVisibility(View.GONE);
		} else if (outer.briefView.getLineCount() == BookIntroductionView.briefMaxLines
				&& outer.briefView.getText().toString().contains("来源:")) {
			outer.expandLayout.setVisibility(View.GONE);
		} else {
			outer.expandLayout.setVisibility(View.VISIBLE);
		}
	}
}
