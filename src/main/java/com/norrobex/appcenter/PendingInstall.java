/*
 * Pairs a package name with the task id whose request is sent once that package is installed.
 */
package com.norrobex.appcenter;

//挂起的安装包及对应的安装任务
public final class PendingInstall {

	 
	public String packageName = "";
	public String taskId = "";
	public PendingInstall(String s, String s1) {
		packageName = s;
		taskId = s1;
	}
}
