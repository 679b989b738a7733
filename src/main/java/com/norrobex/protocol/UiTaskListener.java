/*
 * Default request callback used by ProtocolActions when the caller gives none. Every callback
 * first skips work if the activity is null or finishing, then posts a Runnable to the UI thread:
 * ResultDispatcher for responses, toasts for errors. shouldShowLoading returns false; the caller
 * opens the loading dialog itself before executing.
 */
package com.norrobex.protocol;

import android.app.Activity;

import com.norrobex.ActivityDelegate;
import com.norrobex.FragmentHost;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;

final class UiTaskListener implements RequestCallback
{
	UiTaskListener(Activity act, FragmentHost fragment)
	{
		activity = act;
		callbackHost = fragment;
	}
	
	final Activity activity;

	final FragmentHost callbackHost;

	@Override
	public final boolean shouldShowLoading() { return false; }

	@Override
	public final void onFinish(NetRequest info)
	{
		if ((null != activity) && !activity.isFinishing())
		{
			callbackHost.showDialog(ActivityDelegate.DIALOG_LOADING);
		}
	}
	
	@Override
	public final void onResponse(NetRequest info, ProtocolResponse result)
	{
		// runOnUiThread posts the dispatcher, or runs it at once if already on the UI thread, so
		// handleResult may touch views.
		if ((null != activity) && !activity.isFinishing())
		{
			activity.runOnUiThread(new ResultDispatcher(this, info, result));
		}
	}

	@Override
	public final void onError(NetRequest task)
	{
		if ((null != activity) && !activity.isFinishing())
		{
			activity.runOnUiThread(new NoNetworkToast(this));
		}
	}

	@Override
	public final void onNoNetwork(NetRequest task)
	{
		if ((null != activity) && !activity.isFinishing())
		{
			activity.runOnUiThread(new NetErrorToast(this));
		}
	}
}
