/*
 * Forwards the FragmentHost dialog, page and lifecycle calls to an ActivityDelegate that onCreate
 * builds. It also wraps pause and resume with page statistics and image cache clearing.
 * DelegateFactory.init runs before DelegateFactory.create, and no forwarding method may run before
 * onCreate, because delegate starts as null. Subclasses report the visible page through
 * getCurrentPage, which always returns 0 here.
 */
package com.norrobex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norrobex.ActivityDelegate;
import com.norrobex.DelegateFactory;
import com.norrobex.FragmentHost;
import com.norrobex.image.ImageCache;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.dialog.DialogListener;

public class BaseFragmentActivity extends Activity implements FragmentHost {

	/**
	 * Stays null until onCreate, and every forwarding method dereferences it without a check.
	 */
	private ActivityDelegate delegate = null;

	@Override
	public final Activity getActivity() {
		return this;
	}

	@Override
	public final Object getExtra(String key) {
		return null;
	}

	@Override
	public final void showDialogById(int d) {
		delegate.showDialog(d);
	}

	@Override
	public final void showInputDialog(int d, View v, int arrowTop, int arrowLeft, int x, int y,
			final String okButton, final String cancelButton, boolean showListener) {
		delegate.showInputDialog(d, v, arrowTop, arrowLeft, x, y, okButton, cancelButton, showListener);
	}

	@Override
	public final void showTipDialog(final int d, final View v, final String title,
			final String text, final String okButton, final String cancelButton, final String extButton,
			final String extButton2) {
		delegate.showTipDialog(d, v, title, text, okButton, cancelButton, extButton, extButton2);
	}

	@Override
	public final void onDialogResult(DialogInterface dialog, int id, int which, String text) {
		delegate.onDialogResult(dialog, id, which, text);
	}

	@Override
	public final void showOptionDialog(final DialogListener l, final int d, final View v, final int x,
			final int y, final int w, final int h, final String title, final String tip) {
		delegate.showOptionDialog(l, d, v, x, y, w, h, title, tip);
	}

	@Override
	public final void showTextDialog(final DialogListener l, final int d, final View v,
			final String title, final String text, final String okButton, final String cancelButton,
			final String extButton, final String extButton2) {
		delegate.showTextDialog(l, d, v, title, text, okButton, cancelButton, extButton, extButton2);
	}

	@Override
	public final void refreshPage() {
		delegate.refreshPage();
	}

	@Override
	public final boolean handleAction(int extra) {
		return delegate.handleAction(extra);
	}

	@Override
	public final void finishActivity() {
		delegate.finishActivity();
	}

	@Override
	public final void onResumeHost() {
		delegate.onResumeHost();
	}

	@Override
	public final void onPauseHost() {
		delegate.onPauseHost();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		delegate.onCancel(dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The factory is initialised before it is asked for a delegate bound to this host.
		DelegateFactory.init();
		delegate = DelegateFactory.create(this);
	}

	@Override
	protected Dialog onCreateDialog(int d) {
		Dialog dialog = delegate.createDialog(d);
		// A null delegate dialog falls back to the platform's default handling for that id.
		return dialog == null ? super.onCreateDialog(d) : dialog;
	}

	@Override
	public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
		return delegate.onKey(arg0, arg1, arg2);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns the delegate's answer for the key code alone and never calls super. The
		// platform's default key-up handling therefore does not run from here.
		return delegate.handleKeyUp(keyCode);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Uses getCurrentPage, so a subclass override decides which page id is recorded, with an
		// empty second argument.
		StatHelper.recordDeepEntry(getCurrentPage(), "");
		// Cached images are dropped on every pause, not only when the activity finishes.
		ImageCache.getInstance().clearCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records the same current-page id that onPause passes to recordDeepEntry.
		StatHelper.recordDeep(getCurrentPage());
	}

	public int getCurrentPage() {
		return 0;
	}
}
