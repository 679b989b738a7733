package com.norrobex.teaching;

import android.view.Gravity;
import android.view.ViewGroup;

/**
 * 显示项
 */
public final class TeachingItem {
	/**
	 * TeachingView fills this with a Drawable for TEACHING_ITEM_DRAWABLE or a String for
	 * TEACHING_ITEM_STRING.
	 */
	Object content;
	/**
	 * 图片宽,String宽度 -2 : WRAP_CONTENT   -1: MATCH_PARENT
	 */
	public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * 图片高,String高度 -2 : WRAP_CONTENT   -1: MATCH_PARENT
	 */
	public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * 元素类型 -1: 未定义  0 : Drawable  2 : String
	 */
	public byte type = -1;
	/**
	 * Gravity参数，Drawable类型有效
	 */
	public int gravity = Gravity.RIGHT | Gravity.TOP;
	/**
	 * 资源id
	 */
	public int resId;
	/**
	 * 横坐标
	 */
	public int x;
	/**
	 * 纵坐标
	 */
	public int y;
	/**
	 * 显示Drawable
	 */
	public static final byte TEACHING_ITEM_DRAWABLE = 0;
	/**
	 * 显示String
	 */
	public static final byte TEACHING_ITEM_STRING = 2;
	/**
	 * 显示Drawable
	 * @param x
	 * @param y
	 * @param resId
	 */
	public TeachingItem(int x, int y, int resId) {
		// Always builds a drawable item. Size defaults to wrap-content and gravity to RIGHT|TOP
		// until the caller changes them.
		this.resId = resId;
		this.x = x;
		this.y = y;
		type = TEACHING_ITEM_DRAWABLE;
	}
}
