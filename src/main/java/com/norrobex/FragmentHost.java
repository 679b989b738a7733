/*
 * Defines what a fragment may ask of the Activity that hosts it: dialogs, page refresh, action
 * handling, lifecycle hooks and finishing. Implementations supply getActivity and the abstract
 * calls. The default dialog methods look up the ActivityDelegate registered for that activity
 * through DelegateFactory, and do nothing when none is found. hideDialog is only another name for
 * closeDialog, and both end up in the delegate.
 */
package com.norrobex;

import android.app.Activity;
import android.view.View;

import com.norrobex.view.dialog.DialogListener;

/**
 * Fragment宿主接口，Fragment需要宿主Activity的部分都通过该接口调用。
 */
public interface FragmentHost extends DialogListener {

	public Activity getActivity();

	public void refreshPage();

	/**
	 * If DelegateFactory has no delegate for this activity, the close request is dropped silently.
	 */
	public default void closeDialog(int id) {
		ActivityDelegate delegate = DelegateFactory.get(getActivity());
		if (delegate != null) {
			delegate.closeDialog(id);
		}
	}

	public void showDialogById(int id);

	/** Shows the dialog of this id unless the activity is finishing. */
	public default void showDialogSafely(int id) {
		// getActivity must not return null here, because isFinishing is called on it with no
		// check.
		if (!getActivity().isFinishing()) {
			showDialogById(id);
		}
	}

	/** Shows the dialog of this id through the activity (Activity.showDialog). */
	public void showDialog(int id);

	public default void hideDialog(int id) {
		closeDialog(id);
	}

	/**
	 * Returns false when no delegate is registered, so a caller cannot tell "not showing" apart
	 * from "no delegate".
	 */
	public default boolean isDialogShowing(int id) {
		ActivityDelegate delegate = DelegateFactory.get(getActivity());
		return delegate != null && delegate.isDialogShowing(id);
	}

	public boolean handleAction(int actionid);

	public void onResumeHost();

	public void onPauseHost();

	public void finishActivity();

	public void showOptionDialog(DialogListener listener, int id, View customview, int iconid, int titleid, int okid, int cancelid, String hint, String text);

	public void showTipDialog(int id, View customview, String title, String text, String okbtn, String cancelbtn, String hint, String text2);

	public void showTextDialog(DialogListener listener, int id, View customview, String title, String text, String okbtn, String cancelbtn, String hint, String text2);

	public void showInputDialog(int id, View customview, int type, int size, int titleid, int iconid, String hint, String text, boolean popdel);
}
