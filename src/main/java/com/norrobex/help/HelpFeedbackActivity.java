/*
 * Standalone feedback screen with a title bar whose back area, routed through onClick, hides the
 * keyboard and finishes the activity. It also clears the opinion input when a dialog result
 * arrives with request value 1.
 */
package com.norrobex.help;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrobex.BaseActivity;
import com.norrobex.image.AndroidUtils;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class HelpFeedbackActivity extends BaseActivity implements android.view.View.OnClickListener {
	TitleTopView titleView = null;
	
	@Override
	public final int getFunId() {
		return 4025;
	}

	@Override
	public final void onDialogResult(DialogInterface dialog, int button, int requestValue, String data) {
		// Only request value 1 clears the opinion_context text; any other value falls straight
		// through, and every result is still passed on to the base class.
		switch (requestValue) {
			case 1:
				((TextView) this.findViewById(R.id.opinion_context)).setText("");
				break;
		}
		
		super.onDialogResult(dialog, button, requestValue, data);
	}

	@Override
	public void onClick(View v) {
		if (v == this.titleView.getBackLayout()) {
			AndroidUtils.hideKeyboard(this);
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.help_feedback_view);
		
		this.titleView = (TitleTopView) this.findViewById(R.id.topview);
		this.titleView.setTitle("反馈");
		this.titleView.getBackLayout().setOnClickListener(this);
		TextView textView = (TextView) this.findViewById(R.id.opinion);
		textView.setTextSize(0.0f);
	}
}
