/*
 * Receives the broadcasts that BookFragmentActivity registers and applies each one to the
 * activity's shelf fragment. It reads leftFragment afresh on every call, so it copes with the
 * shelf not existing yet. Message-count, version, slide-menu and purchase actions only update the
 * shelf's menu or top view. A ggNum change refreshes purchases and shelf data, and regained mobile
 * or Wi-Fi connectivity resumes StartupManager. Unknown actions are ignored.
 */
package com.norrobex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalratec.book.purchase.PurchaseManager;
import com.norrobex.AppConfig;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.slidemenu.SlideMenuView;
import com.norrobex.startup.StartupManager;

final class MainReceiver extends BroadcastReceiver {

	final BookFragmentActivity mActivity;

	MainReceiver(BookFragmentActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String Action = intent.getAction();
		if ("action_msgcount".equals(Action)) {
			if (mActivity.leftFragment != null
					&& mActivity.leftFragment.topView != null) {
				mActivity.leftFragment.topView.updateMsgHint();
			}
		} else if ("action_version_update".equals(Action)) {
			if (mActivity.leftFragment != null) {
				boolean isNew = intent.getBooleanExtra("isNew", false);
				mActivity.leftFragment.setMenuEnabled(isNew);
			}
		} else if ("action_ggnum_chg".equals(Action)) {
			String oldGgNum = intent.getStringExtra("oldggnum");
			// Runs when there was no previous ggNum or it differs from the current one. For
			// example, an old value of null or "" always refreshes, while the same value as now
			// does nothing.
			if (oldGgNum == null || oldGgNum.length() == 0 || !oldGgNum.equals(AppConfig.getGgNum())) {
				BookshelfManager.setDownloadNetBook(true);//设置是否加载过网络书架的标志
				PurchaseManager.getInstance().refresh();

				if (mActivity.leftFragment != null) {
					mActivity.leftFragment.refreshUserData();
					mActivity.leftFragment.init();
				}
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(Action)) {
			// Only the mobile and Wi-Fi types are checked. Either one being connected is enough,
			// and a null NetworkInfo counts as not connected.
			ConnectivityManager cm = (ConnectivityManager) mActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo minfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 3g net information
			NetworkInfo winfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // wifi information
			if ((minfo != null && minfo.isConnected()) || (winfo != null && winfo.isConnected())) {
				StartupManager.getInstance(mActivity).onResume();
			}
		}else if("action_slidemeu_msg_change".equals(Action)){
			if (mActivity.leftFragment != null && mActivity.leftFragment.topView != null) {
				boolean isNew = intent.getBooleanExtra("isNew", false);
				mActivity.leftFragment.topView.setNewMsgVisible(isNew);
			}
		}else if("action_slidemeu_update_app".equals(Action)){
			if (mActivity.leftFragment != null && mActivity.leftFragment.topView != null) {
				// update_url is passed to startDownload as read, including null when the extra is
				// absent.
				String url = intent.getStringExtra("update_url");
				mActivity.leftFragment.getMenuHelper().startDownload(url);
			}
		}else if("action_slidemeu_msg_change_reget".equals(Action)){
			if (mActivity.leftFragment != null) {
				mActivity.leftFragment.getMenuHelper().notifyMsgChanged();
			}
		}else if("broadcast_buy".equals(Action)){
			if (mActivity.leftFragment != null) {
				mActivity.leftFragment.getMenuHelper();
				SlideMenuView.onShow();
			}
		}
	}
}
