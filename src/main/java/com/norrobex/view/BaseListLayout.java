/*
 * Builds a vertical list screen in code: an optional title bar, then a frame that stacks an
 * empty-state view, a list with a fixed-height tip strip below it, and an action bar pinned to the
 * bottom. The action bar and the tip start hidden and are shown or hidden together. The two show
 * methods swap the list and the empty view. Subclasses receive clicks from the title's back area
 * and the bar's three group buttons through onClick.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrobex.image.ScreenUtil;
import com.jb.azsingle.cbhhja.R;

/**
 * 书籍列表
 * 包含 标题 列表 无记录 操作按钮栏
 */
public abstract class BaseListLayout extends LinearLayout implements View.OnClickListener {
	protected TitleTopView		titleView		= null;
	protected NotRecordView		emptyView		= null;
	protected ListView			listView		= null;
	protected LinearLayout		operateBar		= null;
	protected TextView			tipText			= null;
	
	public BaseListLayout(final Context context, final AttributeSet attrs, final boolean withTitle) {
		super(context, attrs);
		setOrientation(VERTICAL);
		
		// Without a title, titleView stays null, and subclasses must not dereference it.
		if (withTitle) {
			// 头
			titleView	=	new TitleTopView(this.getContext());
			LinearLayout.LayoutParams lpTitle	=	new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			titleView.setLayoutParams(lpTitle);
			titleView.getBackLayout().setOnClickListener(this);
			addView(titleView);
		}
		
		FrameLayout container = new FrameLayout(getContext());
		LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		container.setLayoutParams(lpContainer);
		
		// 无记录
		FrameLayout.LayoutParams lpNo	=	new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		emptyView	=	new NotRecordView(this.getContext());
		emptyView.setLayoutParams(lpNo);
		// Added first so that the list container, added later, draws above it; hiding the list
		// then reveals this view.
		container.addView(emptyView);
		
		LinearLayout listContainer	=	new LinearLayout(getContext());
		listContainer.setLayoutParams(lpContainer);
		listContainer.setGravity(Gravity.BOTTOM);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		
		// 书籍列表
		listView = new ListView(getContext());
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lpList.weight = 1;
		listContainer.addView(listView, lpList);
		// Same 60 dp height as the action bar, so while both are visible the bar covers this strip
		// instead of the list's last rows.
		tipText	= new TextView(getContext());
		LinearLayout.LayoutParams lpTip	=	new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,ScreenUtil.dip2px(getContext(), 60));
		lpTip.weight = 0;
		listContainer.addView(tipText,lpTip);
		
		container.addView(listContainer);
		
		// 操作按钮栏
		this.operateBar	= (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.recent_read_opreat, null);
		FrameLayout.LayoutParams lpOperate	=	new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,ScreenUtil.dip2px(getContext(), 60));
		lpOperate.gravity	=	Gravity.BOTTOM;
		this.operateBar.setLayoutParams(lpOperate);
		container.addView(operateBar);
		
		addView(container);
		this.operateBar.setVisibility(View.GONE);
		this.tipText.setVisibility(View.GONE);
		
		this.operateBar.findViewById(R.id.groupone).setOnClickListener(this);
		this.operateBar.findViewById(R.id.grouptwo).setOnClickListener(this);
		this.operateBar.findViewById(R.id.groupthree).setOnClickListener(this);
	}
	
	/**
	 * Empty here; subclasses override it to handle the back area and the three group buttons.
	 */
	@Override
	public void onClick(final View v) {
	}
	
	public final void setOperateBarVisible(boolean visible) {
		this.operateBar.setVisibility(visible ? VISIBLE : GONE);
		tipText.setVisibility(visible?VISIBLE:GONE);
	}

	/**
	 * Only the list itself is hidden; its container and the tip strip keep their own visibility.
	 */
	public final void showEmptyView() {
		this.emptyView.setVisibility(VISIBLE);
		this.listView.setVisibility(GONE);
	}
	public final void showListView() {
		this.listView.setVisibility(VISIBLE);
		this.emptyView.setVisibility(GONE);
	}
}
