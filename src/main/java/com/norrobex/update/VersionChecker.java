/*
 * Runs a version check and routes its answer to the UI. checkUpdate sends request type 11 with
 * itself as callback. onResponse splits the server text into tip and notes, then posts
 * ShowUpdateResult for manual checks or ShowUpdateTip otherwise. Those runnables set checkIcon and
 * checked; onClick toggles the check row, and onDialogResult saves it and broadcasts the update
 * link.
 */
package com.norrobex.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.image.ParamUtil;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.message.VersionResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.request.RequestManager;
import com.norrobex.view.dialog.DialogListener;
import com.jb.azsingle.cbhhja.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class VersionChecker implements View.OnClickListener, RequestCallback,
		DialogListener {

	/**
	 * Shared by all instances, and set by both runnables together with the "action_version_update"
	 * broadcast.
	 */
	public static boolean hasNewVersion = false;
	Activity activity;
	private boolean manual;
	boolean checked = false;
	ImageView checkIcon = null;

	public VersionChecker(FragmentHost host, boolean manual) {
		this.activity = host.getActivity();
		this.manual = manual;
	}

	/**
	 * 距上次记录的日期超过设置的更新周期(默认1天)时需要检查版本升级
	 * 
	 * @return 是否需要提示升级
	 */
	static boolean needCheckUpdate() {
		// Returns true on first use (after saving today's date), on a parse failure, or when more
		// whole days than "verupdatecycle" (default 1) have passed since midnight of the stored
		// date. Saved yesterday and now mid-afternoon gives 39 hours, which is 1 day, so the
		// result is false; saved three days ago gives 3, so true.
		String lasttime = LocalSettings.getInstance().getString("verupdatetime", "");
		if (lasttime.equals("")) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currenttime = sdf.format(calendar.getTime());
			LocalSettings.getInstance().putString("verupdatetime", currenttime);
			return true;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date lastdate = sdf.parse(lasttime);
			Calendar last = Calendar.getInstance();
			last.setTime(lastdate);
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			// A difference beyond int range makes parseInt throw, and the catch turns that into
			// true.
			int days = Integer.parseInt(String.valueOf((now.getTimeInMillis() - last.getTimeInMillis()) / (1000 * 3600 * 24)));
			if (Math.abs(days) <= LocalSettings.getInstance().getInt("verupdatecycle", 1))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void checkUpdate() {
		// On "sgl", a status of 1 in AppConfig.updateInfo ends the check with a toast and sends no
		// request.
		if (AppConfig.getChannel().equals("sgl")) {
			if (AppConfig.updateInfo.getStatus() == 1) {
				Toast.makeText(activity, "没有检测到新版本!",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (manual) {
			if (AppConfig.getChannel().equals("sgl")) {
				Toast toast = Toast.makeText(activity,
						"亲,正在检查更新中，请稍候!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();

			} else {
				Toast.makeText(activity, "亲,正在检查更新中，请稍候!",
						Toast.LENGTH_SHORT).show();
			}
		}
		// 11: 版本检查请求
		NetRequest request = new NetRequest(11);
		request.setCallback(this, true);
		RequestManager.getInstance().execute(request);
	}

	@Override
	public void onNoNetwork(NetRequest request) {
		activity.runOnUiThread(new NetErrorToast(this));
	}

	@Override
	public void onResponse(NetRequest request, ProtocolResponse response) {
		if (response.getType() == 11) {
			VersionResponse vr = (VersionResponse) response;
			int resultCode = vr.getResultCode();
			String tip = vr.getContent();
			String version = vr.getVersion();
			String notes = "";
			// Text after the first "sgl:" marker, up to any second marker, becomes notes. Without
			// a marker, notes is a fixed HTML notice.
			if (tip.contains("sgl:")) {
				String[] sglarray = tip.split("sgl:");
				if (sglarray.length > 1 && sglarray[1] != null) {
					notes = sglarray[1];
				}
			}else{
				notes = "<font color=\"#444444\" size=\"6\">更多精彩小说,请升级至GGBook看书,更新后,我会变成猫头鹰。</font>";
			}
			// "A sgl:<b>X</b>" leaves tip "A " and notes "<b>X</b>". Without a marker the pattern
			// is not found, and tip stays unchanged.
			tip = tip.replace("sgl:" + notes, "");
			// ShowUpdateTip receives version, notes and tip in its message, version and notes
			// slots.
			if (manual)
				this.activity.runOnUiThread(new ShowUpdateResult(this,
						resultCode, tip, version, notes));
			else
				this.activity.runOnUiThread(new ShowUpdateTip(this, resultCode,
						version, notes, tip));
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onFinish(NetRequest request) {
	}

	@Override
	public Object getExtra(String key) {
		return null;
	}

	@Override
	public void onDialogResult(DialogInterface dialog, int optionsID, int tag,
			String key) {
		// The check row state is saved on every call, before the tag test.
		LocalSettings.getInstance().putBoolean("checkforupdate", Boolean.valueOf(checked));
		// Option -2041 is the id both runnables pass to showOptionDialog. Tag 1 on it broadcasts
		// key, with "outx" added, as "update_url", limited to this app's package.
		if (tag == 1 && optionsID == -2041) {
			String reallink = ParamUtil.appendParam(key, "outx");
			Intent inte = new Intent();
			inte.setAction("action_slidemeu_update_app");
			inte.putExtra("update_url", reallink);
			if (this.activity != null) {
				inte.setPackage(this.activity.getPackageName());
				this.activity.sendBroadcast(inte);
			}
		}
		dialog.cancel();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onError(NetRequest request) {
		onNoNetwork(request);
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// checkIcon is set by the runnable that wires this listener to the check row, so it is
		// present before any click.
		if (this.checked) {
			this.checked = false;
			this.checkIcon.setImageResource(R.drawable.uncheck);
		} else {
			this.checked = true;
			this.checkIcon.setImageResource(R.drawable.ischeck);
		}
	}
}
