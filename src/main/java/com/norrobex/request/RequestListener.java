/*
 * HttpRequestTask.run reports each attempt through these callbacks. It skips them whenever the
 * isCanceled method inherited from BaseCallback returns true.
 */
package com.norrobex.request;

import com.norrobex.image.BaseCallback;

import org.apache.http.HttpResponse;

public interface RequestListener extends BaseCallback {
	/**
	 * 没有网络
	 * 
	 * @param task
	 */
	public void onNoNetwork(HttpRequestTask task);

	/**
	 * 获得服务器响应
	 * 
	 * @param task
	 * @param response
	 */
	public void onResponse(HttpRequestTask task, HttpResponse response);

	/**
	 * 请求失败
	 * 
	 * @param task
	 */
	public void onFailure(HttpRequestTask task);
}
