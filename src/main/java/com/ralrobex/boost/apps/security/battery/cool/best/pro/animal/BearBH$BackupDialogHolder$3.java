package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.view.View;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.OperationDialog;

import java.io.File;

/**
 * Click handler that opens the file at path for the holder's owner, then closes the dialog.
 */
final class BearBH$BackupDialogHolder$3 implements View.OnClickListener {
    final String path;
    final OperationDialog dialog;
    final BearBH.BackupDialogHolder holder;

    BearBH$BackupDialogHolder$3(BearBH.BackupDialogHolder dialogHolder, String path, OperationDialog dialog) {
        this.holder = dialogHolder;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // path is wrapped as given. No existence check is done here.
        File file = new File(path);
        AppListDefaults.openFile(holder.owner, file);
        dialog.dismiss();
    }
}
