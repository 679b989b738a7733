/*
 * Frames a list page with three stacked layers inflated from one layout: a progress indicator, a
 * content box and a no-record image. setLoading, showContent, showEmpty and showContentOnly each
 * make one layer visible and hide the other two. Callers put their list into the content box
 * through addContent or getContentBox. If inflation throws, the exception is swallowed and every
 * child field stays null, so none of the show methods may be called.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.azsingle.cbhhja.R;

/**
 * listView选项卡框架
 * 
 */
public class ListViewFrame extends FrameLayout {
	LayoutInflater inflater;
	Context context;
	private View rootView = null;
	private LinearLayout imageLayout;
	private LinearLayout progressLayout;
	private TextView emptyText;
	private ImageView noRecordImage = null;
	private ViewGroup.LayoutParams params;
	private FrameLayout contentBox;

	public ListViewFrame(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ListViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(layoutParams);
		inflater = LayoutInflater.from(context);
		try {
			// Because the inflate call attaches to this frame, it returns the frame itself, and
			// the children are looked up from there.
			rootView = inflater.inflate(R.layout.listview_frame_layout, this);
		} catch (Exception e) {
		}
		if (rootView != null) {
			progressLayout = (LinearLayout) rootView.findViewById(R.id.progressshow);
			emptyText = (TextView) rootView.findViewById(R.id.text_norecord);
			contentBox = (FrameLayout) rootView.findViewById(R.id.view_box);
			imageLayout = (LinearLayout) rootView.findViewById(R.id.imgview);
			// The image and progress layers are stretched to fill the frame.
			imageLayout.setLayoutParams(layoutParams);
			progressLayout.setLayoutParams(layoutParams);
			noRecordImage = (ImageView) imageLayout.findViewById(R.id.norecord);
			params = noRecordImage.getLayoutParams();
			// Setting even a null listener marks the frame clickable, so taps on it are consumed
			// here.
			rootView.setOnClickListener(null);
		}
	}
	public final FrameLayout getContentBox(){
		return contentBox;
	}
	public final void addContent(View view){
		contentBox.addView(view);
	}
	public final void setLoading(boolean loading){
		if(loading){
			progressLayout.setVisibility(View.VISIBLE);
			contentBox.setVisibility(View.INVISIBLE);
			imageLayout.setVisibility(View.INVISIBLE);
		}else{
			// setLoading(false) has the same effect as showContent.
			progressLayout.setVisibility(View.INVISIBLE);
			contentBox.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 显示数据
	 */
	public final void showContent() {
		progressLayout.setVisibility(View.INVISIBLE);
		contentBox.setVisibility(View.VISIBLE);
		imageLayout.setVisibility(View.INVISIBLE);
	}

	public final void showEmpty() {
		imageLayout.setVisibility(View.VISIBLE);
		// GONE removes the progress layer from layout, whereas showContent only makes it
		// INVISIBLE.
		progressLayout.setVisibility(View.GONE);
		contentBox.setVisibility(View.INVISIBLE);
		invalidate();
	}
	
	public final void showContentOnly() {
		imageLayout.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.GONE);
		contentBox.setVisibility(View.VISIBLE);
	}
}
