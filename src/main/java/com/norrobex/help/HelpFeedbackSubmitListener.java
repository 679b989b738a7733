/*
 * Submit handler for HelpFeedbackView: it checks that feedback text was entered, appends the
 * contact text, and sends both as one URL-encoded cont parameter through ProtocolActions.
 */
package com.norrobex.help;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.norrobex.FragmentHost;
import com.norrobex.image.AndroidUtils;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.request.NetRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class HelpFeedbackSubmitListener implements View.OnClickListener {
	final HelpFeedbackView view;
	
	HelpFeedbackSubmitListener(HelpFeedbackView view) {
		this.view = view;
	}
	
	@Override
	public final void onClick(View v) {
		String feedInfo = this.view.opinionText.getText().toString().trim();//反馈意见内容
		if ( feedInfo.equals( "" ) )
		{
			Toast.makeText( this.view.context, "请输入反馈内容", 0 ).show();
			return;
		}
		
		String link = this.view.contactText.getText().toString().trim();//联系方式内容
		// Appended without a separator, so opinion "abc" and contact "123" become "abc123".
		feedInfo += link;
		
		NetRequest request = new NetRequest(4025);
		try {
			request.putParam("cont", URLEncoder.encode(feedInfo, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only funid and cont are in the URL here, because the common parameters are added only by
		// NetRequest.run or isCached.
		String url = request.buildUrl();
		ProtocolActions.handleUrlSimple((FragmentHost) this.view.getContext(), null, url);
		AndroidUtils.hideKeyboard((Activity) view.context);
	}
}
