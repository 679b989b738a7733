/*
 * Offers two separate start-up steps. init() needs only AppConfig's directory paths, while
 * init(Activity) restores the screen state and starts StartupManager with the launching intent.
 */
package com.norrobex;

import android.app.Activity;

import com.norrobex.image.ScreenUtil;
import com.norrobex.startup.StartupManager;

import java.io.File;

/**
 * The start-up routine of the launch screens: makes the storage directories, measures the screen
 * and runs StartupManager once per process (settings, device, user, start-up requests).
 */
public final class AppBootstrap {

	private AppBootstrap() {
	}

	public static void init() {
		// mkdirs returns false when a directory already exists, and the result is ignored, so
		// calling init again changes nothing.
		new File(AppConfig.cacheDir).mkdirs();
		new File(AppConfig.imageDir).mkdirs();
	}

	public static void init(Activity activity) {
		ScreenUtil.restoreScreen(activity);
		StartupManager.getInstance(activity).start(activity, activity.getIntent());
	}
}
