/*
 * Feedback form view that inflates its layout into itself and keeps the opinion and contact inputs
 * package-visible, so HelpFeedbackSubmitListener can read them when the submit button is pressed.
 */
package com.norrobex.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrobex.image.ScreenUtil;
import com.jb.azsingle.cbhhja.R;

public class HelpFeedbackView extends LinearLayout {
	/**
	 * 反馈意见输入框
	 */
	EditText opinionText;
	/**
	 * 联系方式输入框
	 */
	EditText contactText;
	/**
	 * 提交按钮
	 */
	private Button submitButton;

	LayoutInflater inflater;
	/**
	 * Kept so the submit listener can show its toast and cast it to the hosting activity.
	 */
	Context context;

	public HelpFeedbackView(Context c, AttributeSet attrs) {
		super(c, attrs);

		this.context = c;
		// Height is fixed to the screen height from ScreenUtil, truncated to int, rather than
		// matching the parent.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenUtil.screenHeight));
		this.inflater = LayoutInflater.from(this.context);
		final View view = this.inflater.inflate(R.layout.help_feedback_layout, this);
		this.opinionText = (EditText) view.findViewById(R.id.opinion_context);
		this.contactText = (EditText) view.findViewById(R.id.contact);
		this.submitButton = (Button) view.findViewById(R.id.submit);
		this.submitButton.setOnClickListener(new HelpFeedbackSubmitListener(this));
	}
}
