/*
 * Builds a title bar from a layout; callers can set its text, restyle it from a ThemeStyle and
 * attach a click listener to its back area.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.app.theme.ThemeStyle;
import com.jb.azsingle.cbhhja.R;

public class TitleTopView extends FrameLayout {	
	private TextView titleText	=	null;
	private LinearLayout container;
	private ImageView backButton;
	private View bottomView;
	// 返回一级按钮
	private View backLayout	=	null;
	
	/**
	 * BaseListLayout registers itself as the click listener on the view returned here.
	 */
	public final View getBackLayout() {
		return backLayout;
	}
	
	public TitleTopView(Context context)
	{
		super(context);
		this.initView();
	}
	
	public TitleTopView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.initView();
	}

	/**
	 * Runs from both constructors; inflate attaches the layout to this view before the lookups.
	 */
	private void initView()
	{
		inflate(this.getContext(), R.layout.booklist_topview, this);		
		container = (LinearLayout) this.findViewById(R.id.ly);
		titleText	= (TextView) this.findViewById(R.id.tvTitle);
		backLayout	= this.findViewById(R.id.lyback);
		backButton = (ImageView)this.findViewById(R.id.category_back);
		bottomView = this.findViewById(R.id.topView_bottom_view);

	}
	
	public final void applyTheme(ThemeStyle theme)
	{
		titleText.setTextColor(theme.dirTitleColor);
		// Alpha 00 makes the container fully transparent, so the parent's background shows
		// through.
		container.setBackgroundColor(Color.parseColor("#00ffffff"));
		// theme.dirBackRes is used here as a drawable resource id.
		backButton.setBackgroundResource(theme.dirBackRes);
		// Themed bars drop the bottom view entirely, and GONE also frees its layout space.
		bottomView.setVisibility(View.GONE);
	}
	
	public final void setTitle(String title) {
		titleText.setText(title);
	}
}
