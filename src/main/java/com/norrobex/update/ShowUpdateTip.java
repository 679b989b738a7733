/*
 * Handles the result of an automatic version check on the UI thread. Result code 2 with a
 * non-empty message marks a new version and broadcasts it. Any other code clears the flag and
 * broadcasts isNew false. The prompt itself is gated by needCheckUpdate and by the saved
 * "checkforupdate" flag. It appears either as the "sgl" bottom dialog or as a list of notes in the
 * host's option dialog.
 */
package com.norrobex.update;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.prefs.LocalSettings;
import com.jb.azsingle.cbhhja.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class ShowUpdateTip implements Runnable {
	final VersionChecker checker;
	final int resultCode;
	final String message;
	final String version;
	final String notes;

	ShowUpdateTip(VersionChecker checker, int resultCode, String message,
			String version, String notes) {
		this.checker = checker;
		this.resultCode = resultCode;
		this.message = message;
		this.version = version;
		this.notes = notes;
	}

	public final void run() {
		if (this.resultCode == 2) {
			// A null or empty message ends here, with no broadcast and no change to hasNewVersion.
			if (message == null || message.equals(""))
				return;
			VersionChecker.hasNewVersion = true;
			Intent inte = new Intent();
			inte.setAction("action_version_update");
			inte.putExtra("isNew", true);
			checker.activity.sendBroadcast(inte);

			// Today's date is saved whenever this gate opens, so the next prompt waits for a full
			// cycle.
			boolean f = VersionChecker.needCheckUpdate();
			if (f) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currenttime = sdf.format(calendar.getTime());
				LocalSettings.getInstance().putString("verupdatetime", currenttime);
				// A saved "checkforupdate" of true skips the prompt, while the new-version
				// broadcast above still goes out.
				if (!LocalSettings.getInstance().getBoolean("checkforupdate", Boolean.valueOf(false)) && f) {
					// The bottom dialog receives message as its link and version as its HTML text.
					if ("sgl".equals(AppConfig.getChannel())) {
						UpdateTipDialog utd = new UpdateTipDialog(
								checker.activity, message, version);
						utd.show();
					} else {

						LayoutInflater inflater = LayoutInflater
								.from(checker.activity);
						View v = inflater.inflate(R.layout.version_tip, null);
						ViewGroup layout = (ViewGroup) v
								.findViewById(R.id.content);
						// Rows come from notes, not message. After the first line, which is an
						// unnumbered black heading, up to two leading characters accepted by
						// isNumeric are cut, then one separator: "12.Faster" becomes "Faster".
						String[] arr = notes.replaceAll("\r", "").split("\n");
						for (int i = 0; i < arr.length; i++) {
							View temp = inflater.inflate(
									R.layout.version_tip_item, null);
							TextView tid = (TextView) temp
									.findViewById(R.id.titletid);
							TextView tx = (TextView) temp
									.findViewById(R.id.content);
							String s = arr[i];
							if (i == 0) {
								tid.setVisibility(View.GONE);
								tx.setVisibility(View.VISIBLE);
								tx.setTextColor(Color.BLACK);
							} else {
								s = s.trim();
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
						// The check row mirrors the saved flag; VersionChecker toggles checked and
						// saves it for option id -2041.
						v.findViewById(R.id.check).setOnClickListener(checker);
						checker.checkIcon = (ImageView) v
								.findViewById(R.id.ischeck);
						checker.checked = LocalSettings.getInstance()
								.getBoolean("checkforupdate", Boolean.valueOf(false));
						if (checker.checked)
							checker.checkIcon
									.setImageResource(R.drawable.ischeck);
						else
							checker.checkIcon
									.setImageResource(R.drawable.uncheck);

						((FragmentHost) checker.activity).showOptionDialog(
								checker, -2041, v, 0, R.string.tip_update,
								R.string.update_now, R.string.cancel, message,
								null);
					}
				}
			}

		} else {
			// Any code other than 2 clears the shared flag and tells receivers there is no new
			// version.
			VersionChecker.hasNewVersion = false;
			Intent inte = new Intent();
			inte.setAction("action_version_update");
			inte.putExtra("isNew", false);
			checker.activity.sendBroadcast(inte);
		}
	}
}
