/*
 * Dialog callback that acts only on results whose first code is -2022. A second code of 1 clears
 * the stored params for the host before closing the dialog, and 2 just closes it.
 */
package com.norrobex.account;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norrobex.FragmentHost;
import com.norrobex.image.ParamUtil;
import com.norrobex.view.dialog.DialogListener;

final class DeleteDialogListener implements DialogListener {
    final FragmentHost dialogData;

    DeleteDialogListener( FragmentHost fragment) {
        this.dialogData = fragment;
    }
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }
    @Override
    public final Object getExtra(String str) {
        return null;
    }
    @Override
    public final void onDialogResult(DialogInterface dialogInterface, int i, int i2, String str) {
        // Any other first code, or a second code other than 1 or 2, does nothing and leaves the
        // dialog open.
        if (i == -2022 && i2 == 1) {
            ParamUtil.clearParams(dialogData);
            dialogInterface.cancel();
        } else if (i == -2022 && i2 == 2) {
            dialogInterface.cancel();
        }
    }
}
