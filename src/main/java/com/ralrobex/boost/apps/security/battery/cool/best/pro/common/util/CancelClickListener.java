/*
 * Cancel handler for the rate submit dialog: closes the manager's rateSubmitDialog without marking
 * the app rated.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final AppDialogManager manager;

    CancelClickListener(AppDialogManager appDialogManager) {
        this.manager = appDialogManager;
    }

    @Override
    public final void onClick(View v) {
        this.manager.rateSubmitDialog.dismiss();
    }
}
