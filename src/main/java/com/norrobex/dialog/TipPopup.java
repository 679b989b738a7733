/*
 * Shows a text tip in a PopupWindow, with an arrow pointing at a screen point. The tip goes above
 * or below the point, whichever side has more room. The constructor only measures the screen and
 * picks the side and the anchor coordinates. show() inflates the layout, keeps the matching arrow,
 * aligns the text box and arrow horizontally, and displays the window. The context must be an
 * Activity, and each call to show() builds a fresh view and window.
 */
package com.norrobex.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.image.ScreenUtil;
import com.jb.azsingle.cbhhja.R;

public final class TipPopup {
	private int screenWidth;
	private int screenHeight;
	private PopupWindow tipWindow;
	private Context context;
	private final int positionAbove = 1;
	private final int positionBelow = 2;
	private int position = positionBelow;
	private int[] location = new int[2];
	private View tipView;
	private String text;
	private ImageView arrowView;
	private View anchorView;
	/**
	 * Horizontal inset of the popup from both screen edges. The constructor replaces the 10 with
	 * one fiftieth of the screen width, for example 21 on a 1080-px screen.
	 */
	private int margin = 10;

	public TipPopup(Context context, float x, float upY, float downY,
			String text) {
		this.context = context;
		Display display = ((Activity) this.context).getWindowManager()
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		margin = screenWidth / 50;
		// The tip goes above when the space over upY exceeds the space under downY. On a 1920-px
		// screen, upY 1200 and downY 1260 compare 1200 with 660, so the tip goes above and anchors
		// at upY.
		if ((int) upY > (screenHeight - (int) downY)) {
			position = positionAbove;
			location[1] = (int) upY;
		} else {
			position = positionBelow;
			location[1] = (int) downY;
		}
		location[0] = (int) x;
		this.text = text;
		anchorView = ((Activity) this.context)
				.findViewById(android.R.id.content);
	}

	public final void show() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tipView = inflater.inflate(R.layout.ggplug_tip_popup, null);
		TextView textView = (TextView) tipView.findViewById(R.id.popuptip_text);
		textView.setText(text);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		arrowView = (ImageView) tipView
				.findViewById(R.id.popuptip_arrows_bottom);
		RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		// Only one arrow stays visible: the bottom arrow for a tip above the point, the top arrow
		// for a tip below it. The text margins shift the box toward that arrow.
		switch (position) {
		case positionAbove:
			tipView.findViewById(R.id.popuptip_arrows_top).setVisibility(
					View.GONE);
			arrowView = (ImageView) tipView
					.findViewById(R.id.popuptip_arrows_bottom);
			textParams.bottomMargin = -ScreenUtil.dipToPx(context, 4.0F);
			break;
		case positionBelow:
			tipView.findViewById(R.id.popuptip_arrows_bottom).setVisibility(
					View.GONE);
			arrowView = (ImageView) tipView
					.findViewById(R.id.popuptip_arrows_top);
			textParams.topMargin = ScreenUtil.dipToPx(context, 8.0F);
			break;
		}
		// A point on the right half aligns the text box to the right edge, keeping the box on the
		// point's side.
		if (location[0] > screenWidth / 2) {
			textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		textView.setLayoutParams(textParams);

		RelativeLayout.LayoutParams arrowViewparams = (RelativeLayout.LayoutParams) arrowView
				.getLayoutParams();
		// Centers the arrow on x by subtracting the popup's left inset and half the 14-dp arrow
		// width. Example: x 540, margin 21 and a 42-px arrow give 540 - 21 - 21 = 498.
		arrowViewparams.leftMargin = location[0] - margin
				- ScreenUtil.dipToPx(context, 14.0F) / 2;
		arrowView.setLayoutParams(arrowViewparams);

		// Width is the screen minus both insets. The 500 height passed here is replaced by
		// WRAP_CONTENT two lines below.
		tipWindow = new PopupWindow(tipView, screenWidth - margin * 2, 500,
				true);
		tipWindow.setWidth(screenWidth - margin * 2);
		tipWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		tipWindow.setFocusable(true);
		tipWindow.setOutsideTouchable(true);
		tipWindow.setBackgroundDrawable(new BitmapDrawable());
		tipWindow.setAnimationStyle(R.style.popupWindowAnimation);
		// For a tip above, bottom-left gravity with y = screenHeight - upY puts the popup's bottom
		// edge at upY. For a tip below, the top edge is placed at downY.
		if (position == positionAbove) {
			tipWindow.showAtLocation(anchorView, Gravity.BOTTOM
					| Gravity.LEFT, margin, screenHeight - location[1]);
		} else if (position == positionBelow) {
			tipWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
					margin, location[1]);
		}
	}

}
