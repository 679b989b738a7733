/*
 * Shows a full-screen tutorial overlay with a single image in the top-right area. Each factory
 * method builds a one-element TeachingItem array from a horizontal offset, the caller's y and an
 * image resource. The dialog hands that array to a TeachingView when its content is built, and a
 * click on that view closes the dialog.
 */
package com.norrobex.teaching;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.norrobex.AppConfig;
import com.norrobex.view.dialog.FullScreenDialog;
import com.jb.azsingle.cbhhja.R;

public final class TeachingDialog extends FullScreenDialog implements View.OnClickListener {
	TeachingItem[] items = null;
	TeachingView view = null;
	
	private TeachingDialog(Context context, TeachingItem[] items) {
		super(context, R.style.dialog_not_dim);
		this.items = items;
	}
	/**
	 * 显示目录内容
	 * @param context
	 * @param y 动画纵坐标
	 * @return
	 */
	public static TeachingDialog showCategoryIndex(Context context, int y) {
		// With RIGHT|TOP gravity, TeachingView treats x as the gap between the view's right edge
		// and the image's right side.
		int x = context.getResources().getDimensionPixelSize(R.dimen.teaching_category_x);
		TeachingItem[] items = new TeachingItem[1];
		TeachingItem item = new TeachingItem(x, y, R.drawable.teaching_category_index);
		item.gravity = Gravity.RIGHT | Gravity.TOP;
		items[0] = item;
		return new TeachingDialog(context, items);
	}
	/**
	 * 显示单本书简介
	 * @param context
	 * @param y 动画纵坐标
	 * @return
	 */
	public static TeachingDialog showBookIntro(Context context, int y) {
		// The offset is 62 scaled by AppConfig.density, so a density of 2.0 gives 124 px from the
		// right edge.
		int x = (int) (62 * AppConfig.density);
		TeachingItem[] items = new TeachingItem[1];
		TeachingItem item = new TeachingItem(x, y, R.drawable.teaching_page_bookintro_mid);
		item.gravity = Gravity.RIGHT | Gravity.TOP;
		items[0] = item;
		return new TeachingDialog(context, items);
	}
	
	@Override
	protected View createContentView() {
		// The view gets the same array the factory built, and TeachingView writes resolved content
		// and sizes back into those items.
		view = new TeachingView(getContext(), items);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The listener is on the full-screen view, so a tap anywhere on the overlay closes the
		// dialog.
		dismiss();
	}
}
