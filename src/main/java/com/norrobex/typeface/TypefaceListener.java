package com.norrobex.typeface;

/**
 * 事件监听器接口
 */
public interface TypefaceListener {
	/**
	 * 加载时发送进度(0-100)
	 * @param percent
	 */
	public void onProgress(int percent);
	/**
	 * 字体加载开始
	 */
	public void onLoadStart();
	/**
	 * 出现错误
	 * @param errorCode 错误码
	 */
	public void onError(int errorCode);
	/**
	 * 字体发生改变
	 */
	public void onTypefaceChanged();
}
