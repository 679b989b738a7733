/*
 * Handles package broadcasts. When the package in the intent data was registered through
 * addPending, it sends a NetRequest for that entry's task id and removes the entry. The pending
 * list is static and is shared with the adapter's click handler.
 */
package com.norrobex.appcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrobex.request.NetRequest;

import java.util.ArrayList;
import java.util.List;

//安装软件广播接收者，赠送谷子
public class InstallReceiver extends BroadcastReceiver {

	private static List pendingInstalls = new ArrayList();

	public static void addPending(String packageName, String taskid) {
		pendingInstalls.add(new PendingInstall(packageName, taskid));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String str = intent.getDataString();
		if (str.contains(":")) {
			// The data is a "package:name" URI; the text between the first and second colon is the
			// package name.
			str = str.split(":")[1];
			PendingInstall install = null;
			for (int i = 0; i < pendingInstalls.size(); i++) {
				install = (PendingInstall) pendingInstalls.get(i);
				// Only the first matching entry is sent and removed; duplicates remain for later
				// broadcasts.
				if (install.packageName.equals(str)) {
					new NetRequest(install.taskId).execute();
					break;
				} else {
					install = null;
				}
			}
			if (install != null) {
				pendingInstalls.remove(install);
			}
		}
	}
}
