/*
 * Empty-state panel whose text and icon come from an inflated layout, with setters for the text
 * color and the icon's background.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.azsingle.cbhhja.R;

public class NotRecordView extends FrameLayout {

	public NotRecordView(Context context) {
		super(context);
		initViews();
	}

	public NotRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private LayoutInflater inflater;
	private TextView textView = null;
	private ImageView icon = null;

	private void initViews() {
		android.widget.LinearLayout.LayoutParams pm = new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Fills both ways; a parent that adds it with other params replaces these.
		this.setLayoutParams(pm);
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.empty_record_layout, this);
		textView = (TextView) findViewById(R.id.text_norecord);
		icon = (ImageView) findViewById(R.id.norecord);
	}

	public final void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public final void setIconDrawable(Drawable drawable) {
		// Sets the icon's background rather than its image, so the drawable sits behind any image
		// the layout gives it.
		icon.setBackgroundDrawable(drawable);
	}
}
