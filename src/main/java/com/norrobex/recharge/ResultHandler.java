package com.norrobex.recharge;

import android.os.Handler;
import android.os.Message;

import com.jb.azsingle.cbhhja.R;
import com.norrobex.ActivityDelegate;

final class ResultHandler extends Handler {

	final RechargePageClient client;

	ResultHandler(RechargePageClient client) {
		this.client = client;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			String rsp = (String) msg.obj;
			switch (msg.what) {
			case 1: {
				try {
					String tag = "resultStatus=";
					int start = rsp.indexOf(tag);
					String resultStatus = rsp.substring(start + tag.length(),
							rsp.indexOf(";memo="));

					String tag2 = "memo=";
					int start2 = rsp.indexOf(tag2);
					// the memo is parsed but not used
					rsp.substring(start2 + tag2.length(), rsp.indexOf(";result="));

					// 验签并解析 result
					com.a.a.h result = new com.a.a.h(rsp);

					String rs = null;

					if (result.a() == 1) {
						// 验签失败
						client.host.showTipDialog(-2090, null, 
								client.activity.getString(R.string.check_sign_failed), 
								client.activity.getString(R.string.tip_title), 
								client.activity.getString(R.string.sure),
								client.activity.getString(R.string.cancel), 
								"", "");
					} else {
						if (resultStatus.equals("{9000}")) {
							rs = "支付成功";
						} else {
							rs = "支付失败";
						}
						client.host.showTipDialog(-2090, null, 
								rs, 
								client.activity.getString(R.string.tip_title), 
								client.activity.getString(R.string.sure),
								null, 
								"", "");
					}
					client.host.hideDialog(ActivityDelegate.DIALOG_LOADING);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	};
}
