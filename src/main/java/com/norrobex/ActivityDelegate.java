/*
 * Builds dialogs through the platform's managed-dialog calls. A show method stores the dialog's
 * arguments in pending under its id and calls Activity.showDialog; the host's onCreateDialog then
 * calls createDialog, which takes the arguments out and builds a TipDialog. A managed dialog is
 * created only once per id, so showTexts first closes any old one, making the next show rebuild it
 * with the new texts. Dialogs that were built are kept in dialogs so isDialogShowing can answer.
 */
package com.norrobex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.jb.azsingle.cbhhja.R;
import com.norrobex.view.dialog.DialogListener;
import com.norrobex.view.dialog.LoadingDialog;
import com.norrobex.view.dialog.NoDimLoadingDialog;
import com.norrobex.view.dialog.TipDialog;

/**
 * Does the dialog and page work of a host activity (BaseActivity, BaseFragmentActivity): tip,
 * text, option and input dialogs are kept by id and built when the activity asks for the id;
 * 69905 is the loading dialog and 69911 the loading dialog without dimming. Results, keys,
 * refresh and finish come here from the host.
 */
public class ActivityDelegate {

	/** Loading dialog id. */
	public static final int DIALOG_LOADING = 69905;
	/** Loading dialog, not dimmed, shown while a chapter reloads. */
	public static final int DIALOG_LOADING_NO_DIM = 69911;

	protected final FragmentHost host;
	protected final Activity activity;
	/** Texts of the dialogs asked for and not yet built, by id. */
	private final SparseArray<Object[]> pending = new SparseArray<Object[]>();
	/** The dialogs built, by id. */
	private final SparseArray<Dialog> dialogs = new SparseArray<Dialog>();

	public ActivityDelegate(FragmentHost host) {
		this.host = host;
		this.activity = host.getActivity();
	}

	public void showDialog(int id) {
		// Nothing is shown once the activity is finishing.
		if (!activity.isFinishing()) {
			activity.showDialog(id);
		}
	}

	/** Builds the dialog the host was asked to show under this id, or null when none is known. */
	public Dialog createDialog(int id) {
		Dialog dialog = null;
		// Pending arguments are checked before the fixed loading ids, so any id, these included,
		// can carry a tip dialog.
		Object[] a = pending.get(id);
		if (a != null) {
			// The arguments are removed at once, so each set is used for one build only. A later
			// rebuild of the same id without a new show falls through to the loading cases or to
			// null.
			pending.remove(id);
			// The array slots follow showTexts' order: listener, view, message, title, ok text,
			// cancel text, ok data, cancel data, cancelable.
			TipDialog tip = new TipDialog(activity, (DialogListener) a[0], id, (View) a[1],
					(String) a[2], (String) a[3], (String) a[4], (String) a[5], (String) a[6],
					(String) a[7]);
			// Slot 8 is filled only by showInputDialog, so every other dialog keeps TipDialog's
			// default cancelable setting.
			if (a[8] != null) {
				tip.setCancelable((Boolean) a[8]);
			}
			dialog = tip;
		} else if (id == DIALOG_LOADING) {
			dialog = new LoadingDialog(activity, R.style.dialog_tran);
		} else if (id == DIALOG_LOADING_NO_DIM) {
			dialog = new NoDimLoadingDialog(activity);
		}
		if (dialog != null) {
			dialogs.put(id, dialog);
		}
		return dialog;
	}

	private void showTexts(int id, Object... args) {
		if (activity.isFinishing()) {
			return;
		}
		// This must come before showDialog. Otherwise the activity reuses the dialog it already
		// made for this id, skips createDialog, and shows the old texts.
		closeDialog(id);
		pending.put(id, args);
		activity.showDialog(id);
	}

	private String text(int resId) {
		// Resource id 0 means no text and gives null.
		return resId == 0 ? null : activity.getString(resId);
	}

	public void showTipDialog(int id, View view, String message, String title, String okText,
			String cancelText, String okData, String cancelData) {
		// The host itself is the listener for tip dialogs, so its onDialogResult receives the
		// button press.
		showTexts(id, host, view, message, title, okText, cancelText, okData, cancelData, null);
	}

	public void showTextDialog(DialogListener listener, int id, View view, String message,
			String title, String okText, String cancelText, String okData, String cancelData) {
		showTexts(id, listener, view, message, title, okText, cancelText, okData, cancelData, null);
	}

	public void showOptionDialog(DialogListener listener, int id, View view, int iconId,
			int titleId, int okId, int cancelId, String okData, String cancelData) {
		showTexts(id, listener, view, null, text(titleId), text(okId), text(cancelId), okData,
				cancelData, null);
	}

	public void showInputDialog(int id, View view, int messageId, int titleId, int okId,
			int cancelId, String okData, String cancelData, boolean cancelable) {
		// Only this variant fills the cancelable slot, with the value boxed as a Boolean.
		showTexts(id, host, view, text(messageId), text(titleId), text(okId), text(cancelId),
				okData, cancelData, cancelable);
	}

	public boolean isDialogShowing(int id) {
		Dialog dialog = dialogs.get(id);
		return dialog != null && dialog.isShowing();
	}

	/** Dismisses the dialog and forgets it, so the next show builds it again. */
	public void closeDialog(int id) {
		// The dialog is forgotten before removeDialog, so isDialogShowing turns false even if the
		// removal throws.
		dialogs.remove(id);
		try {
			activity.removeDialog(id);
		} catch (IllegalArgumentException e) {
			// never shown
		}
	}

	/** The default answer to a dialog button: the dialog closes. */
	public void onDialogResult(DialogInterface dialog, int id, int which, String data) {
		if (dialog != null) {
			// dismiss only hides the dialog; it stays registered under its id until closeDialog.
			dialog.dismiss();
		}
	}

	public void onCancel(DialogInterface dialog) {
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	public boolean handleKeyUp(int keyCode) {
		return false;
	}

	/** Asks the page to reload: the activity is recreated with its intent. */
	public void refreshPage() {
		// recreate runs the lifecycle again, so the host's onCreate makes a new delegate.
		activity.recreate();
	}

	/** True while the dialog of this id is up, so the host holds the work it would start. */
	public boolean handleAction(int actionId) {
		return isDialogShowing(actionId);
	}

	public void finishActivity() {
		activity.finish();
	}

	public void onResumeHost() {
	}

	public void onPauseHost() {
	}
}
