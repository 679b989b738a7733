/*
 * A Runnable that BookFragmentActivity posts after finish() when an exit intent arrives. It
 * flushes pending statistics. Unless AppConfig disables exit, it passes the system screen-off
 * timeout to AndroidUtils.setScreenTimeout and kills the app's own process. A missing timeout
 * setting is printed, and the kill still happens.
 */
package com.norrobex.fragment;

import android.provider.Settings;

import com.norrobex.AppConfig;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.StatisticsReporter;

final class ExitAppTask implements Runnable {

	final BookFragmentActivity mActivity;

	ExitAppTask(BookFragmentActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public final void run() {
		StatisticsReporter statisticsReporter = StatisticsReporter.getInstance();
		statisticsReporter.flush();
		if (!AppConfig.isExitDisabled()) {
			try {
				int timeout = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
				AndroidUtils.setScreenTimeout(mActivity, timeout);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
