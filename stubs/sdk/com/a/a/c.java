/*
 * Answers every payment with a fixed cancelled result, message 1.
 */
package com.a.a;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Stand-in for the Alipay secure-pay bridge (not a working SDK): the pay service counts as not
 * installed, and every payment answers unpaid (resultStatus 6001, cancelled) to the handler as
 * message 1.
 */
public final class c {

	public static boolean a(List<PackageInfo> packages) {
		return false;
	}

	public final boolean a(String orderInfo, Handler handler, Activity activity) {
		Message msg = handler.obtainMessage(1, "resultStatus={6001};memo={用户中途取消};result={}");
		handler.sendMessage(msg);
		return true;
	}
}
