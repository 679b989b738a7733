/*
 * Full-size panel inflated from a layout that shows a message and an icon. A tap anywhere on it
 * goes to a RetryClickListener built with this view. setRetryListener stores a listener in a
 * package-visible field, and setTextColor recolors the message.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.azsingle.cbhhja.R;

public class NetFailShowView extends LinearLayout {
	
	TextView textView;
	
	OnRetryListener listener;
	
	Context context;

	public NetFailShowView(Context context){
		super(context);	
		this.context=context;
		initViews();
		
	}
	
	public NetFailShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
	private LayoutInflater inflater;
	private ImageView icon = null;
	
	private void initViews() {
		//初始化布局文件
		android.widget.LinearLayout.LayoutParams pm=new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Fills its parent both ways; a parent that adds it with other params replaces these.
		this.setLayoutParams(pm);
		
		
		inflater=LayoutInflater.from(context);
		// Inflating with this as root returns this view, so both lookups search the same tree and
		// the click listener is set on this panel.
		View layout = inflater.inflate(R.layout.netfailview_layout, this);
		textView = (TextView) layout.findViewById(R.id.textshow);
		icon = (ImageView) findViewById(R.id.owe);

		layout.setOnClickListener(new RetryClickListener(this));

	}
		
	public final void setTextColor(int color) {
		textView.setTextColor(color);
	}
	
	public final void setRetryListener(OnRetryListener l) {
		this.listener = l;
	}
}
