/*
 * Holds the display measurements as static fields, which measure refreshes from an activity's
 * display metrics; code reading them before the first measure sees the 480x800, density 1
 * defaults. The three public refresh entry points all do the same measuring. The dp and sp
 * conversions read the given context's metrics, not the stored density.
 */
package com.norrobex.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the current display, measured by the activities (restoreScreen at
 * start, resetScreen and refreshScreen after the orientation or the window changes), and dp/sp to
 * pixel conversions.
 */
public final class ScreenUtil {

	/** Scroll mode of the main screen's horizontal pager. */
	public static final float SCROLL_MODE = 0;

	public static float screenWidth = 480;
	public static float screenHeight = 800;
	public static float density = 1.0f;
	/** Width of a dialog in landscape: the short side of the screen. */
	public static float dialogWidth = 480;
	/** Reading font size bounds in pixels. */
	public static int minFontSize = 12;
	public static int maxFontSize = 48;
	private static int statusBarHeight = 0;

	private ScreenUtil() {
	}

	private static void measure(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		// Uses the short side, so a dialog sized by it fits whichever way the screen is turned.
		dialogWidth = Math.min(screenWidth, screenHeight);
		// Font bounds scale with density: density 2.0 gives 24 and 96 pixels.
		minFontSize = (int) (12 * density);
		maxFontSize = (int) (48 * density);
		int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
		// Uses the system's status_bar_height dimension when it exists, else 25 dp, e.g. 37 pixels
		// at density 1.5.
		statusBarHeight = id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : (int) (25 * density);
	}

	public static void restoreScreen(Activity activity) {
		measure(activity);
	}

	public static void resetScreen(Activity activity) {
		measure(activity);
	}

	public static void refreshScreen(Activity activity) {
		measure(activity);
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 pixels.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int sp2px(Context context, float sp) {
		// scaledDensity also carries the user's font size setting, so sp values grow with it.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
