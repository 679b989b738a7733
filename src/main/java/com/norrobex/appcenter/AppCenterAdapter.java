/*
 * Adapter for the app list. getView binds each AppInfo in items to a recycled AppItemHolder. Each
 * row shows the download percent from an active DownloadManager task, or else the guli reward or
 * the size, and its icon is loaded through the base class. Clicking a row or its download area
 * starts or resumes that app's download task, with the holder as listener. For rewarding apps, the
 * click also registers the package with InstallReceiver. The controller fills items and sets the
 * first-page description directly.
 */
package com.norrobex.appcenter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.f.AppDownloadTask;
import com.norrobex.f.DownloadManager;
import com.norrobex.protocol.data.AppInfo;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

//应用market适配器
public final class AppCenterAdapter extends AsyncImageAdapter implements View.OnClickListener {

	private static final int LAYOUT = R.layout.app_center_item_layout; 
	/**
	 * Shown above the first row only; the controller sets it from the first page's intro.
	 */
	private String description = "";
	private LayoutInflater inflater = null;
	Context context = null;
	private List items = new ArrayList();
	private Handler handler = new Handler();

	public AppCenterAdapter(Context context1) {
		context = context1;
		inflater = LayoutInflater.from(context);
	}

	public final List getItems() {
		return items;
	}
	
	public final void setDescription(String s) {
		description = s;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int i) {
		// Neither getItem nor getItemId returns real data; rows read from items directly.
		return null;
	}

	public final long getItemId(int i) {
		return 0L;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		AppItemHolder holder = null;
		// Rows keep their holder as tag; a view without one is inflated fresh.
		if (view != null && view.getTag() != null) {
			holder = (AppItemHolder) view.getTag();
		}else{ 
			holder = new AppItemHolder(this);
			view = inflater.inflate(LAYOUT, null);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.appcenter_listview_item);
			holder.icon = (ImageView) view.findViewById(R.id.bookcover);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.versionView = (TextView) view.findViewById(R.id.ver);
			holder.icon = (ImageView) view.findViewById(R.id.bookcover);
			holder.sizeView = (TextView) view.findViewById(R.id.appsize);
			holder.updateTimeView = (TextView) view.findViewById(R.id.updatetime);
			holder.briefView = (TextView) view.findViewById(R.id.brief);
			holder.downloadLayout = (ViewGroup) view.findViewById(R.id.linearDown);
			// The download area carries the holder too, so onClick can recover the row's app from
			// either clickable view.
			holder.downloadLayout.setTag(holder);
			holder.sentIcon = (ImageView) view.findViewById(R.id.ivissent);
			holder.introView = (TextView) view.findViewById(R.id.tvIntro);
			view.setTag(holder);
		}
		holder.downloadLayout.setOnClickListener(this);
		holder.itemLayout.setBackgroundResource(R.drawable.listview_style_one_item_selector);
		holder.itemLayout.setOnClickListener(this);
		AppInfo app = (AppInfo) items.get(i);
		if (i == 0 && description != null && description.length() > 0) {
			holder.introView.setVisibility(View.VISIBLE);
			holder.introView.setText(Html.fromHtml(
					"<font color=#2d2d2d>说明:</font> <font color=#808080>"
					+ description + "</font>"));
		}else{
			holder.introView.setVisibility(View.GONE);
		}
		// Before rebinding a recycled row, the previous app's task is detached, so it stops
		// writing progress into this row's size text.
		if (holder.app != null) {
			AppDownloadTask task = (AppDownloadTask) DownloadManager
					.getInstance().getTask(holder.app.getKey());
			if (task != null) {
				task.setListener(null);
			}
		}
		holder.app = app;
		holder.nameView.setText(app.getTitle());
		holder.versionView.setText(app.getVersion());
		//获取当前item的下载任务对象，以判断是否在下载中
		AppDownloadTask task = (AppDownloadTask) DownloadManager
				.getInstance().getTask(app.getKey());
		if (task != null) {
			int percent = 0;
			if (task.getTotalBytes() > 0) {
				// Multiplying before dividing keeps integer precision: 350 of 1000 bytes gives
				// 35%. When the total is 0 or less, 0% is shown.
				percent = (int) (task.getDownloadedBytes() * 100 / task.getTotalBytes());
			}
			holder.sizeView.setText(percent + "%");
			// The task now reports to this row's holder until the row is rebound to another app.
			task.setListener(holder);//设置去更新item的回调
		} else {
			//如果是谷力则显示多少谷力，否则显示大小
			if (app.getGuliCount() > 0) {
					holder.sizeView.setText(app.getGuliCount() + context.getResources().getString(R.string.guli));
			}else {
				holder.sizeView.setText(app.getSizeText());
			}
		}
		holder.updateTimeView.setText(app.getUpdateTime());
		holder.briefView.setText(app.getBrief());
		this.loadImage(holder.icon, R.drawable.default_app_icon, app.getIcon().getUrl());
		//仅在状态为1时显示该标志
		holder.sentIcon.setVisibility(app.getStatus() != 1 ? View.GONE : View.VISIBLE);
		return view;
	}

	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.linearDown:
		case R.id.appcenter_listview_item: // 点击整个条目时通过下载按钮获取holder
			// The row layout has no tag of its own, so the holder comes from its download area's
			// tag.
			AppItemHolder holder = (AppItemHolder) (v.getId() == R.id.appcenter_listview_item ? v.findViewById(R.id.linearDown) : v).getTag();
			AppInfo appInfo = holder.app;
			//状态不为1且有谷力可得时，登记待安装的包，安装完成后自动赠送
			if((appInfo.getStatus() != 1) && (appInfo.getGuliCount() > 0)) {
				InstallReceiver.addPending(appInfo.getPackageName(), appInfo.getTaskId());
				Toast.makeText(context,"安装完成后会自动赠送"+context.getResources().getString(R.string.guli)+"...", Toast.LENGTH_LONG).show();
			}
			String key = appInfo.getKey();
			AppDownloadTask task = (AppDownloadTask) DownloadManager.getInstance().getTask(appInfo.getKey());
			//如果task为空时，添加下载任务并监听
			if (task == null) {
				task = new AppDownloadTask(context, handler, key, appInfo.getTitle());
				task.setListener(holder);
				DownloadManager.getInstance().addTask(task.getName(), task);
			}else{//task不为空时，启动任务并设置监听
				DownloadManager.getInstance().startTask(task.getName());
				task.setListener(holder);
			}
		// Both click cases fall through to here and simply leave the switch.
		default:
			break;
		}
	}

}
