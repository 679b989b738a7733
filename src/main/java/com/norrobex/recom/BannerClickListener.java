/*
 * Click handler for a head-view banner image: when its context is an Activity, it passes the bound
 * RecInfo to BookRecomFragment.openRecInfo; otherwise the click does nothing.
 */
package com.norrobex.recom;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norrobex.protocol.data.RecInfo;

public final class BannerClickListener implements View.OnClickListener{

	private RecInfo info;

	private Context context;

	public BannerClickListener(Context context,	RecInfo recommentData) {
		this.context = context;
		this.info = recommentData;
	}

	public final void onClick(View view) {
		int type = info.getType();
		if(context instanceof Activity){
			BookRecomFragment.openRecInfo((Activity)context, info);
		}
	}
}
