/*
 * Turns a postMessage direction into a toast: 2 first page reached, 3 last page reached, 1 the
 * open-failure string, 8 copy succeeded, 0 file cannot be opened. Any other value does nothing.
 */
package com.zalratec.chapter;

import android.app.Activity;
import android.content.res.Resources;

import com.norrobex.AppConfig;
import com.jb.azsingle.cbhhja.R;

final class PageMessageTask implements Runnable {
	final BasePageController controller;
	final int messageType;
	final Activity activity;

	PageMessageTask(BasePageController controller, int messageType, Activity activity) {
		this.controller = controller;
		this.messageType = messageType;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (2 == messageType) {
			controller.showToast("已经到第一页了哦！");
		} else if (3 == messageType) {
			controller.showToast("已经到最后一页了哦！");
			// On the last page, the ending screen opens as well when the user setting enables it.
			if(AppConfig.userSettings.isEndingPageEnabled()){
				controller.openEndingActivity();
			}
		}else if(1 == messageType){
			Resources res = activity.getResources();
			controller.showToast(res.getString(R.string.openFileFail));
		}else if(8 == messageType){
			controller.showToast("复制成功！");
		}else if(messageType == 0){
			controller.showToast("文件无法打开！");
		}
	}
	
}
