/*
 * Every dialog and page request is forwarded to an ActivityDelegate made in onCreate by
 * DelegateFactory, so the delegate is null until onCreate has run. The page id falls through a
 * chain of overridable getters that ends at getTitleType's 0. onResume and onPause report that id
 * to StatHelper, and onPause also clears the image cache. Dialog button results pass through
 * onDialogResult, onDialogAction and onDialogClick before reaching the delegate, so a subclass can
 * step in at any of the three.
 */
package com.norrobex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norrobex.image.ImageCache;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.dialog.DialogListener;

/**
 * Base of the app's screens: hosts their dialogs through the same ActivityDelegate as
 * fragment.BaseFragmentActivity and records the page in the deep statistics. A screen names its
 * page by overriding one of getCurrentPage, getPageId, getFunId, getActivityCode, getActivityId
 * or getTitleType (one value under the names the screens use), and its statistics text by
 * getStatKey or getStatInfo.
 */
public class BaseActivity extends Activity implements FragmentHost {

	private ActivityDelegate delegate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs before create on every onCreate, and create gets this activity as its
		// FragmentHost.
		DelegateFactory.init();
		delegate = DelegateFactory.create(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getCurrentPage can be overridden, so the subclass's page id is the one recorded.
		StatHelper.recordDeep(getCurrentPage());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the page id together with the screen's statistics text.
		StatHelper.recordDeepEntry(getCurrentPage(), getStatKey());
		// Cleared on every pause, including when another screen of the app comes to the front.
		ImageCache.getInstance().clearCache();
	}

	// ---- page id for the statistics ----

	public int getCurrentPage() {
		// Overriding one link sets the id for every link above it. For example, a screen that
		// overrides getFunId returns that value from getPageId and getCurrentPage, while
		// getActivityCode still gives 0.
		return getPageId();
	}

	public int getPageId() {
		return getFunId();
	}

	public int getFunId() {
		return getActivityCode();
	}

	public int getActivityCode() {
		return getActivityId();
	}

	public int getActivityId() {
		return getTitleType();
	}

	public int getTitleType() {
		return 0;
	}

	public String getStatKey() {
		return getStatInfo();
	}

	public String getStatInfo() {
		return "";
	}

	// ---- FragmentHost ----

	@Override
	public final Activity getActivity() {
		return this;
	}

	@Override
	public Object getExtra(String key) {
		// Returns null for every key unless a subclass overrides it.
		return null;
	}

	@Override
	public void refreshPage() {
		// The delegate recreates the activity, which runs onCreate again and replaces the
		// delegate.
		delegate.refreshPage();
	}

	@Override
	public boolean handleAction(int actionId) {
		return delegate.handleAction(actionId);
	}

	@Override
	public void onResumeHost() {
		delegate.onResumeHost();
	}

	@Override
	public void onPauseHost() {
		delegate.onPauseHost();
	}

	@Override
	public void finishActivity() {
		delegate.finishActivity();
	}

	@Override
	public final void showDialogById(int id) {
		delegate.showDialog(id);
	}

	@Override
	public void closeDialog(int id) {
		delegate.closeDialog(id);
	}

	@Override
	public boolean isDialogShowing(int id) {
		return delegate.isDialogShowing(id);
	}

	/** Closes the screen once a log-in by code or registration has gone through. */
	public void finishLogin() {
		// Calls finish directly rather than going through the delegate's finishActivity.
		finish();
	}

	public final void hideDialog(int id) {
		closeDialog(id);
	}

	/** Closes the dialog if it is up; true when it was. */
	public final boolean removeDialogSafely(int id) {
		// The state is read before closing, because closeDialog drops the dialog from the
		// delegate's map, after which isDialogShowing would report false.
		boolean showing = delegate.isDialogShowing(id);
		delegate.closeDialog(id);
		return showing;
	}

	/** A tip dialog: message, title, button texts and the data each button hands back. */
	public final void showDialog(int id, View view, String message, String title, String okText,
			String cancelText, String okData, String cancelData) {
		showTipDialog(id, view, message, title, okText, cancelText, okData, cancelData);
	}

	@Override
	public final void showTipDialog(int id, View view, String message, String title,
			String okText, String cancelText, String okData, String cancelData) {
		delegate.showTipDialog(id, view, message, title, okText, cancelText, okData, cancelData);
	}

	@Override
	public final void showTextDialog(DialogListener listener, int id, View view, String message,
			String title, String okText, String cancelText, String okData, String cancelData) {
		delegate.showTextDialog(listener, id, view, message, title, okText, cancelText, okData,
				cancelData);
	}

	@Override
	public final void showOptionDialog(DialogListener listener, int id, View view, int iconId,
			int titleId, int okId, int cancelId, String message, String okData) {
		// The last two strings are passed on, in order, as the delegate's ok data and cancel data.
		delegate.showOptionDialog(listener, id, view, iconId, titleId, okId, cancelId, message,
				okData);
	}

	@Override
	public final void showInputDialog(int id, View view, int messageId, int titleId, int okId,
			int cancelId, String okData, String cancelData, boolean cancelable) {
		delegate.showInputDialog(id, view, messageId, titleId, okId, cancelId, okData, cancelData,
				cancelable);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = delegate.createDialog(id);
		// Ids the delegate does not know go to the platform default, which returns null.
		return dialog == null ? super.onCreateDialog(id) : dialog;
	}

	// ---- DialogListener: results go to onDialogAction, then onDialogClick, then the delegate ----

	@Override
	public void onDialogResult(DialogInterface dialog, int requestCode, int resultCode, String data) {
		onDialogAction(dialog, requestCode, resultCode, data);
	}

	public void onDialogAction(DialogInterface dialog, int requestCode, int resultCode, String data) {
		onDialogClick(dialog, requestCode, resultCode, data);
	}

	public void onDialogClick(DialogInterface dialog, int requestCode, int resultCode, String data) {
		// The default end of the chain: the delegate dismisses the dialog.
		delegate.onDialogResult(dialog, requestCode, resultCode, data);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The delegate does nothing on cancel, so a subclass must override this to react.
		delegate.onCancel(dialog);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The delegate's false means the key is not consumed, so the dialog handles it as usual.
		return delegate.onKey(dialog, keyCode, event);
	}
}
