package com.norrobex.startup;

/**
 * 应用启动相关回调。
 * 
 */
public interface StartupCallback
{
	/**
	 * 回调结果。
	 * 
	 * @param state
	 *            结果类型。1 表示成功; 2 表示无网络。
	 */
	public void onStateChanged(int state);
}
