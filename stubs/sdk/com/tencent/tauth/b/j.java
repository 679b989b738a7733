package com.tencent.tauth.b;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the QQ SDK's error display (not a working SDK): shows the error as a toast.
 */
public final class j {

	private j() {
	}

	public static void a(String error, Context context) {
		Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
	}
}
