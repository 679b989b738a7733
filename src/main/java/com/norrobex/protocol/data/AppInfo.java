/*
 * Copies one app-centre entry out of its JSON object field by field when it is built, and the
 * values then stay as they are. The icon is an ImageElement read from the same object.
 * getInstallStatus, getGuliCount and getSoftElement are further names for status, reward and icon.
 */
package com.norrobex.protocol.data;

import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.response.JsonHelper;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * An app of the app centre (20015): what it is, its download key and package, and the reward
 * for installing it.
 */
public final class AppInfo {
	private String key;// "{key}" 下载任务标识
	private String title;// "{title}"
	private String appName;// "{appname}"
	private String packageName;// "{package}"
	private String version;// "{version}"
	private String sizeText;// "{size}"
	private String updateTime;// "{updatetime}"
	private String brief;// "{brief}"
	private String taskId;// "{taskid}"
	/**
	 * status and reward are kept as the plain ints sent, and no check is made on their values.
	 */
	private int status;// "{status}" 1:已安装
	private int reward;// "{reward}" 谷粒
	private ImageElement icon;// "{imgid}", "{src}"/"{imgsrc}"

	/**
	 * SneakyThrows lets checked exceptions raised while reading, such as a JSONException, leave
	 * the constructor without a throws clause, so callers are not forced to catch them.
	 */
	@SneakyThrows
	public AppInfo(JSONObject json) {
		key = JsonHelper.getString("key", json);
		title = JsonHelper.getString("title", json);
		appName = JsonHelper.getString("appname", json);
		packageName = JsonHelper.getString("package", json);
		version = JsonHelper.getString("version", json);
		sizeText = JsonHelper.getString("size", json);
		updateTime = JsonHelper.getString("updatetime", json);
		brief = JsonHelper.getString("brief", json);
		taskId = JsonHelper.getString("taskid", json);
		status = JsonHelper.getInt("status", json);
		reward = JsonHelper.getInt("reward", json);
		// The icon is built from the whole entry, not from a nested object, because its image keys
		// sit beside the other fields.
		icon = new ImageElement(json);
	}

	public final String getKey() { return key; }
	public final String getTitle() { return title; }
	public final String getAppName() { return appName; }
	public final String getPackageName() { return packageName; }
	public final String getVersion() { return version; }
	public final String getSizeText() { return sizeText; }
	public final String getUpdateTime() { return updateTime; }
	public final String getBrief() { return brief; }
	public final String getTaskId() { return taskId; }
	public final int getStatus() { return status; }
	public final int getInstallStatus() { return status; }
	public final int getReward() { return reward; }
	public final int getGuliCount() { return reward; }
	public final ImageElement getIcon() { return icon; }
	public final ImageElement getSoftElement() { return icon; }
}
