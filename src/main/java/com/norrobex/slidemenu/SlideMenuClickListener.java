/*
 * Handles taps on recommended-app tiles. For an app with install status other than 1 and a
 * positive reward, it registers a pending install and shows a toast. It then creates or restarts
 * the app's download, attaches the tile's holder as listener and redraws the tile's progress.
 */
package com.norrobex.slidemenu;

import android.view.View;
import android.widget.Toast;

import com.norrobex.appcenter.InstallReceiver;
import com.norrobex.f.AppDownloadTask;
import com.norrobex.f.DownloadManager;
import com.norrobex.protocol.data.AppInfo;

final class SlideMenuClickListener implements android.view.View.OnClickListener {

	final SlideMenuView outer;

	SlideMenuClickListener(SlideMenuView slidemenuview) {
		super();
		outer = slidemenuview;
	}

	@Override
	public void onClick(View view) {
		AppItemHolder holder = (AppItemHolder) view.getTag();
		AppInfo app = holder.app;
		if ((app.getInstallStatus() != 1) && (app.getReward() > 0)) {
			InstallReceiver.addPending(app.getPackageName(), app.getTaskId());
			Toast.makeText(outer.getContext(), "安装完成后会自动赠送谷粒...", Toast.LENGTH_LONG).show();
		}
		String key = app.getKey();
		// Tasks are found by app key; a new one is registered under its own name, while an
		// existing one is restarted by name.
		AppDownloadTask task = (AppDownloadTask) DownloadManager.getInstance().getTask(app.getKey());
		if (task == null) {
			task = new AppDownloadTask(outer.getContext(), outer.handler, key, app.getTitle());
			task.setListener(holder);
			DownloadManager.getInstance().addTask(task.getName(), task);
		} else {
			DownloadManager.getInstance().startTask(task.getName());
			task.setListener(holder);
		}
		SlideMenuView.bindProgress(view);
	}
}
