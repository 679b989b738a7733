/*
 * Dialog callback for the account fragment. A second code of 1 opens a password-change dialog on
 * the fragment's context, and every result or cancel closes the calling dialog.
 */
package com.norrobex.account;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norrobex.view.dialog.DialogListener;
import com.norrobex.view.dialog.ModifyPasswordDialog;

final class ConfirmDialogListener implements DialogListener {
    final AccountFragment owner;

    ConfirmDialogListener(AccountFragment fragment2) {
        this.owner = fragment2;
    }

    @Override
    public final void onDialogResult(DialogInterface dialogInterface, int i, int i2, String str) {
        // Only a second code of 1 opens the new dialog; the calling dialog is cancelled afterwards
        // whatever the code, if one was passed.
        if (i2 == 1) {
            new ModifyPasswordDialog(this.owner.context).show();
        }
        if (dialogInterface != null) {
            dialogInterface.cancel();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
        }
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public final Object getExtra(String str) {
        return null;
    }
}
