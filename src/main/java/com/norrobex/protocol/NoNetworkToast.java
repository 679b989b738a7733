/*
 * Posted to the UI thread when a request fails; shows the network-state string as a short toast.
 */
package com.norrobex.protocol;

import android.widget.Toast;

import com.jb.azsingle.cbhhja.R;

final class NoNetworkToast implements Runnable
{
	final UiTaskListener listener;
	
	NoNetworkToast(UiTaskListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		Toast.makeText(listener.activity, R.string.net_state_no_well, Toast.LENGTH_SHORT).show();
	}
}
