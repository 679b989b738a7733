/*
 * Answers two shortcut questions without side effects. One is a query of the launcher's favorites
 * for a row titled with the app name; the other reads the first-run flag from AppConfig.
 */
package com.norrobex.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jb.azsingle.cbhhja.R;
import com.norrobex.AppConfig;
import com.norrobex.request.RequestManager;

/**
 * Whether the launcher already has the app's shortcut, and whether the app has run before (the
 * shortcut is made on the first run only).
 */
public final class ShortcutUtil {

	private ShortcutUtil() {
	}

	public static boolean hasShortcut() {
		Context ctx = RequestManager.getInstance().getContext();
		if (ctx == null) {
			return false;
		}
		Cursor c = null;
		try {
			c = ctx.getContentResolver().query(
					Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
					new String[] { "title" }, "title=?",
					new String[] { ctx.getString(R.string.norrobex_name) }, null);
			return c != null && c.getCount() > 0;
		} catch (Exception e) {
			// A missing launcher provider or a refused read counts as no shortcut.
			return false;
		} finally {
			// Closed in finally, so the cursor is released on both the found and the failed paths.
			if (c != null) {
				c.close();
			}
		}
	}

	public static boolean hasShortcutFlag() {
		return !AppConfig.firstRun;
	}
}
