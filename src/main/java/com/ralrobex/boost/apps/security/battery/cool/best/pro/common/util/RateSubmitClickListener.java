/*
 * Submit handler for the rate submit dialog: marks the app rated, opens its store page, closes the
 * dialog and posts a rate event on the default EventBus.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fw.basemodules.event.EventMessage;
import de.greenrobot.event.EventBus;

final class RateSubmitClickListener implements View.OnClickListener {
    final AppDialogManager manager;

    RateSubmitClickListener(AppDialogManager appDialogManager) {
        this.manager = appDialogManager;
    }

    @Override
    public final void onClick(View v) {
        this.manager.markRated();
        // Any failure to start the store activity is swallowed, so the dialog still closes and the
        // event still posts.
        try {
            Intent i = new Intent("android.intent.action.VIEW");
            i.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            i.setData(Uri.parse("market://details?id=" + this.manager.activity.getPackageName()));
            this.manager.activity.startActivity(i);
        } catch (Exception e) {
        }
        this.manager.rateSubmitDialog.dismiss();
        EventBus.getDefault().post(new EventMessage("fb_mobile_rate"));
    }
}
