package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.view.View;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.OperationDialog;

/**
 * Click handler that forwards path, first and second to BearBH.access$1900 for the holder's owner,
 * then closes the dialog.
 */
final class BearBH$BackupDialogHolder$4 implements View.OnClickListener {
    final String path;
    final String first;
    final String second;
    final OperationDialog dialog;
    final BearBH.BackupDialogHolder holder;

    BearBH$BackupDialogHolder$4(BearBH.BackupDialogHolder dialogHolder, String path, String first, String second, OperationDialog dialog) {
        this.holder = dialogHolder;
        this.path = path;
        this.first = first;
        this.second = second;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        BearBH.access$1900(holder.owner, path, first, second);
        // The dialog is dismissed only after the call returns.
        dialog.dismiss();
    }
}
