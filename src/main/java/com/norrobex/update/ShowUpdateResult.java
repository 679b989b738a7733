/*
 * Shows the outcome of a manual version check on the UI thread. Result code 3 toasts the server
 * message, clears VersionChecker.hasNewVersion and broadcasts isNew false. Result code 2 opens the
 * bottom UpdateTipDialog on the "sgl" channel. On other channels it builds a list view of the
 * message and hands it to the host's option dialog, with the checker as listener. Other codes do
 * nothing.
 */
package com.norrobex.update;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.prefs.LocalSettings;
import com.jb.azsingle.cbhhja.R;

final class ShowUpdateResult implements Runnable {
	final VersionChecker checker;
	final int resultCode;
	final String message;
	final String version;
	final String notes;

	ShowUpdateResult(VersionChecker checker, int resultCode, String message,
			String version, String notes) {
		this.checker = checker;
		this.resultCode = resultCode;
		this.message = message;
		this.version = version;
		this.notes = notes;
	}

	public final void run() {
		if (this.resultCode == 3) {
			Toast.makeText(checker.activity, message, Toast.LENGTH_SHORT)
					.show();
			VersionChecker.hasNewVersion = false;
			Intent inte = new Intent();
			inte.setAction("action_version_update");
			inte.putExtra("isNew", false);
			checker.activity.sendBroadcast(inte);
		} else if (this.resultCode == 2) {
			// The dialog gets version as its link and notes as its HTML text. This branch leaves
			// hasNewVersion and the broadcast untouched.
			if ("sgl".equals(AppConfig.getChannel())) {
				UpdateTipDialog utd = new UpdateTipDialog(checker.activity,
						version, notes);
				utd.show();
			} else {
				VersionChecker.hasNewVersion = true;
				Intent intent = new Intent();
				intent.setAction("action_version_update");
				intent.putExtra("isNew", true);
				checker.activity.sendBroadcast(intent);
				LayoutInflater inflater = LayoutInflater.from(checker.activity);
				View v = inflater.inflate(R.layout.version_tip, null);
				ViewGroup layout = (ViewGroup) v
						.findViewById(R.id.content);
				// Carriage returns are dropped before splitting, so "\r\n" endings give clean
				// rows. An empty message still yields one empty row.
				String[] arr = message.replaceAll("\r", "").split("\n");
				for (int i = 0; i < arr.length; i++) {
					View temp = inflater
							.inflate(R.layout.version_tip_item, null);
					TextView tid = (TextView) temp.findViewById(R.id.titletid);
					TextView tx = (TextView) temp.findViewById(R.id.content);
					String s = arr[i];
					if (i == 0) {
						tid.setVisibility(View.GONE);
						tx.setVisibility(View.VISIBLE);
						tx.setTextColor(Color.BLACK);
					} else {
						s = s.trim();
						// Up to two leading characters that AppConfig.isNumeric accepts are cut,
						// then one separator. If digits are accepted, "12.Faster" loses '1', '2'
						// and '.', which leaves "Faster".
						if (s.length() >= 2) {

							boolean remove = false;
							if (AppConfig.isNumeric("" + s.charAt(0))) {
								s = s.substring(1, s.length());
								remove = true;
							}
							if (s.length() >= 2 && AppConfig.isNumeric("" + s.charAt(0))) {
								s = s.substring(1, s.length());
								remove = true;
							}
							if (remove)
								s = s.substring(1, s.length());
						}
					}
					tid.setText(i + ".");
					tx.setText(s);
					layout.addView(temp);
				}
				v.findViewById(R.id.check).setOnClickListener(checker);
				checker.checkIcon = (ImageView) v.findViewById(R.id.ischeck);
				// The check row starts from the saved "checkforupdate" value.
				// VersionChecker.onClick toggles it, and onDialogResult saves it for option id
				// -2041.
				checker.checked = LocalSettings.getInstance()
						.getBoolean("checkforupdate", Boolean.valueOf(false));
				if (checker.checked)
					checker.checkIcon.setImageResource(R.drawable.ischeck);
				else
					checker.checkIcon.setImageResource(R.drawable.uncheck);

				((FragmentHost) checker.activity).showOptionDialog(checker,
						-2041, v, 0, R.string.tip_update, R.string.update_now,
						R.string.cancel, version, null);
			}
		}
	}
}
