package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stand-in for the QQ sign-in page (not a working SDK): it signs nobody in. Started by the login
 * view, it answers at once with the "com.tencent.auth.BROWSER" broadcast carrying an error and no
 * access_token, tells the user, and closes.
 */
public class TAuthView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent("com.tencent.auth.BROWSER");
		result.putExtra("raw", "error=access_denied");
		result.putExtra("error", "access_denied");
		result.putExtra("error_description", e.NOT_SIGNED_IN);
		sendBroadcast(result);
		Toast.makeText(this, e.NOT_SIGNED_IN, Toast.LENGTH_SHORT).show();
		finish();
	}
}
