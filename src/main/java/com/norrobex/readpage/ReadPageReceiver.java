/*
 * Relays broadcasts to a BookReadActivity's controller, skipping the controller steps when it is
 * null. A page-mode change reloads the page view, but a locked book with AppConfig.pageTurnMode
 * 上下滑屏 gets a toast instead. A reading-data change refreshes the current page, and a phone-state
 * change saves the position. Battery changes and time ticks set a flag that makes the controller
 * redraw the page at the end.
 */
package com.norrobex.readpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.zalratec.app.common.UiConstants;
import com.app.reader.ReadPageView;

/**
 * 阅读广播
 *
 */
final class ReadPageReceiver extends BroadcastReceiver {
	final BookReadActivity activity;
	ReadPageReceiver(BookReadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean bool = false;
		if ("broadcast_pagemode_change".equals(action)) {
			if (activity.readController != null) {
				if (activity.readController.isLocked() && "上下滑屏".equals(AppConfig.pageTurnMode)) {
					Toast.makeText(activity, "当前书籍不支持上下滑屏", Toast.LENGTH_SHORT).show();
				} else {
					ReadPageView pageView = activity.readController.getPageView();
					if (pageView != null) {
						pageView.reloadReader(activity);
					}
				}
			}
		} else if ("broadcast_read_data_chg".equals(action)) {
			if (activity.readController != null) {
				ReadPageView pageView = activity.readController.getPageView();
				if (pageView != null) {
					pageView.refreshCurrentPage();
				}
			}
		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			if (activity.readController != null && activity.readController.getPageView() != null)
			activity.readController.getPageView().saveCurrentPosition();
		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			int level = intent.getIntExtra("level", -1);
		    int scale = intent.getIntExtra("scale", -1);
			// Skips missing extras; scale > 0 also rules out division by zero, and the integer
			// percent of level 3 on scale 4 is 300 / 4 = 75.
			if(level >=0 && scale > 0){
				UiConstants.batteryPercent = level * 100 / scale;
				bool = true;
			}
		} else if (Intent.ACTION_TIME_TICK.equals(action)) {
			bool = true;
		}
		
		if (bool && activity.readController != null) {
			activity.readController.invalidatePage();
		}
	}
}
