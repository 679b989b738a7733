/*
 * Holds one recommended-app tile's label, icon, progress bar and app. As that app's download
 * listener, it shows the download percentage in the label and bar, and hides both when the
 * download completes.
 */
package com.norrobex.slidemenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrobex.f.DownloadCallback;
import com.norrobex.protocol.data.AppInfo;

final class AppItemHolder implements DownloadCallback {

	final SlideMenuView outer;
	ImageView iconView;
	TextView nameView;
	ProgressBar progressBar;
	AppInfo app;

	AppItemHolder(SlideMenuView slidemenuview) {
		super();
		outer = slidemenuview;
	}

	@Override
	public void onCompleted() {
		nameView.setVisibility(View.GONE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onError() {
		
	}

	@Override
	public void onProgress(int progress) {
		nameView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// The name label is reused for the percentage, so a progress of 42 replaces the title with
		// "42%" until onCompleted hides it.
		nameView.setText(progress + "%");
		progressBar.setProgress(progress);
	}
}
