/*
 * Holds one row's views and its current AppInfo, and receives download callbacks for that app.
 * Progress replaces the size text with a percentage. Completion restores the guli reward or size
 * text, matching what getView shows when no task exists. The adapter reference supplies the
 * context for string resources.
 */
package com.norrobex.appcenter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.f.DownloadCallback;
import com.norrobex.protocol.data.AppInfo;
import com.jb.azsingle.cbhhja.R;

//应用市场条目实体
final class AppItemHolder implements DownloadCallback {

	ImageView icon;
	TextView nameView;
	TextView versionView;
	TextView sizeView;
	TextView updateTimeView;
	TextView briefView;
	RelativeLayout itemLayout;
	ViewGroup downloadLayout;
	ImageView sentIcon;
	TextView introView;
	AppInfo app;
	final AppCenterAdapter adapter;

	AppItemHolder(AppCenterAdapter appcenteradapter)
	{
		adapter = appcenteradapter;
	}

	// 下载完成,更新大小数据
	@Override
	public final void onCompleted() {
		if(app.getGuliCount() > 0) {
			sizeView.setText(app.getGuliCount()+adapter.context.getResources().getString(R.string.guli));
		}else {
			sizeView.setText(app.getSizeText());
		}
	}
	
	// 下载失败这里什么都不用做
	@Override
	public final void onError() {
	}

	// 下载进度改变这里只需更行下载进度
	@Override
	public final void onProgress(int progress) {
		sizeView.setText(progress+ "%");
	}
}
