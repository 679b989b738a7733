package com.jiubang.report;

import android.content.Context;

/**
 * Stand-in for the outside crash report SDK (no registry serves it): init keeps the application
 * context and reports nothing anywhere.
 */
public final class ReportManager {

	private Context context;

	public void init(Context ctx) {
		this.context = ctx.getApplicationContext();
	}
}
