/*
 * Draws a full-screen overlay with a fixed background colour and tutorial items on top of it. The
 * constructor resolves each item's resource id once into item.content, as a Drawable or a String
 * depending on item.type. onLayout then works out pixel bounds for drawable items from their
 * gravity, x/y offsets and size, and writes resolved width and height back into the shared items.
 * onDraw paints each drawable within those bounds and draws each string at its raw x,y with a
 * white paint.
 */
package com.norrobex.teaching;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public final class TeachingView extends View {
	private TeachingItem[] items = null;
	private Paint paint = null;
	/**
	 * 引导页视图
	 * @param context Context
	 * @param items 引导对象
	 */
	public TeachingView(Context context, TeachingItem[] items) {
		super(context);
		this.items = items;
		setBackgroundColor(0x99000000);
		initItems();
	}
	/**
	 * 初始化Drawable对象
	 */
	private void initItems() {
		// A null or empty array skips setup, leaving paint null and no layout params set; onDraw
		// returns early in the same two cases.
		if (null == items) {
			return;
		}
		final int length = items.length;
		if (0 == length) {
			return;
		}
		final Resources r = getResources();
		for (int i = 0; i < length; i++) {
			TeachingItem item = items[i];
			switch (item.type) {
			case TeachingItem.TEACHING_ITEM_DRAWABLE:
				// Only a non-null drawable is stored, so item.content stays as it was otherwise.
				final Drawable drawable = r.getDrawable(item.resId);
				if (null != drawable) {
					item.content = drawable;
				}
				break;
			case TeachingItem.TEACHING_ITEM_STRING:
				final String text = r.getString(item.resId);
				item.content = text;
				break;
			}
		}
		// Paint is only created when there is at least one item, and that is also the only case in
		// which onDraw reaches drawText.
		paint = new Paint();
		paint.setColor(Color.WHITE);
		
		// MATCH_PARENT in both directions makes the view fill whatever contains it, so that right
		// and bottom in onLayout are the full overlay size.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (null == items) {
			return;
		}
		final int length = items.length;
		if (0 == length) {
			return;
		}
		for (int i = 0; i < length; i++) {
			TeachingItem item = items[i];
			switch (item.type) {
			case TeachingItem.TEACHING_ITEM_DRAWABLE:
				((Drawable)item.content).draw(canvas);
				break;
			case TeachingItem.TEACHING_ITEM_STRING:
				// Strings use item.x and item.y directly as the text origin; gravity and size play
				// no part, and onLayout never touches string items.
				canvas.drawText((String)item.content, item.x, item.y, paint);
				break;
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Resolved sizes are written back into the item, so on later layout passes the fixed-size
		// branch runs with the stored number, even if the view has changed size since.
		final int length = items.length;
		int l;
		int t;
		int r;
		int b;
		for (int i = 0; i < length; i++) {
			TeachingItem item = items[i];
			switch (item.type) {
			case TeachingItem.TEACHING_ITEM_DRAWABLE:
				final Drawable drawable = (Drawable)item.content;
				// The gravity must equal the combined flags exactly; a single flag or any other
				// combination falls through to the final left/top branch.
				if ((Gravity.RIGHT | Gravity.TOP) == item.gravity) {
					// For example, right=1080, x=124 and a drawable 300 px wide give
					// l=1080-124-300=656 and r=956.
					l = right - item.x;
					t = item.y;
					if (ViewGroup.LayoutParams.WRAP_CONTENT == item.width) {
						item.width = drawable.getMinimumWidth();
						l -= item.width;
						r = l + item.width;
					} else if (ViewGroup.LayoutParams.MATCH_PARENT == item.width) {
						// MATCH_PARENT stretches the image from 0 to right-x, and that span is
						// stored as its width.
						item.width = l;
						r = l;
						l = 0;
					} else {
						l -= item.width;
						r = l + item.width;
					}
					if (ViewGroup.LayoutParams.WRAP_CONTENT == item.height) {
						item.height = drawable.getMinimumHeight();
						b = t + item.height;
					} else if (ViewGroup.LayoutParams.MATCH_PARENT == item.height) {
						// MATCH_PARENT height runs from y down to the bottom edge.
						item.height = bottom - t;
						b = bottom;
					} else {
						b = t + item.height;
					}
				} else if ((Gravity.RIGHT | Gravity.BOTTOM) == item.gravity) {
					// Here y is measured up from the bottom edge to the image's bottom:
					// bottom=1920 and y=100 give b=1820.
					l = right - item.x;
					b = bottom - item.y;
					if (ViewGroup.LayoutParams.WRAP_CONTENT == item.width) {
						item.width = drawable.getMinimumWidth();
						l -= item.width;
						r = l + item.width;
					} else if (ViewGroup.LayoutParams.MATCH_PARENT == item.width) {
						item.width = l;
						r = l;
						l = 0;
					} else {
						l -= item.width;
						r = l + item.width;
					}
					if (ViewGroup.LayoutParams.WRAP_CONTENT == item.height) {
						item.height = drawable.getMinimumHeight();
						t = b - item.height;
					} else if (ViewGroup.LayoutParams.MATCH_PARENT == item.height) {
						// MATCH_PARENT height runs from the top edge down to b.
						item.height = b;
						t = 0;
					} else {
						t = b - item.height;
					}
				} else if ((Gravity.LEFT | Gravity.BOTTOM) == item.gravity) {
					// In this corner x is measured from the left edge, and y is still measured up
					// from the bottom.
					l = item.x;
					b = bottom - item.y;
					if (ViewGroup.LayoutParams.WRAP_CONTENT == item.width) {
						item.width = drawable.getMinimumWidth();
						r = l + item.width;
					} else if (ViewGroup.LayoutParams.MATCH_PARENT == item.width) {
						item.width = right - l;
						r = right;
					} else {
						r = l + item.width;
					}
					if (ViewGroup.LayoutParams.WRAP_CONTENT == item.height) {
						item.height = drawable.getMinimumHeight();
						t = b - item.height;
					} else if (ViewGroup.LayoutParams.MATCH_PARENT == item.height) {
						item.height = b;
						t = 0;
					} else {
						t = b - item.height;
					}
				} else {
					// Any other gravity treats x,y as the image's top-left corner.
					l = item.x;
					t = item.y;
					if (ViewGroup.LayoutParams.WRAP_CONTENT == item.width) {
						item.width = drawable.getMinimumWidth();
						r = l + item.width;
					} else if (ViewGroup.LayoutParams.MATCH_PARENT == item.width) {
						item.width = right - l;
						r = right;
					} else {
						r = l + item.width;
					}
					if (ViewGroup.LayoutParams.WRAP_CONTENT == item.height) {
						item.height = drawable.getMinimumHeight();
						b = t + item.height;
					} else if (ViewGroup.LayoutParams.MATCH_PARENT == item.height) {
						item.height = bottom - t;
						b = bottom;
					} else {
						b = t + item.height;
					}
				}
				// onDraw relies on these bounds, because Drawable.draw paints into its bounds.
				drawable.setBounds(l, t, r, b);
				break;
			}
		}
	}
}
