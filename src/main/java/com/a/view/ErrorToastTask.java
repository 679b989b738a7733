/*
 * A Runnable that shows an exception's message as a short Toast.
 */
package com.a.view;

import android.app.Activity;
import android.widget.Toast;

final class ErrorToastTask implements Runnable {
	
	final Activity activity;
	
	final Exception error;
	
	ErrorToastTask(Activity activity, Exception e){
		this.activity = activity;
		this.error = e;
	}
	
	@Override
	public final void run() {
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this.activity, this.error.getMessage(), 0).show();
	}
}
