/*
 * Turns screen broadcasts into work on the service's screenHandler: screen on drops all unlocks
 * and resumes polling, and screen off pauses it.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenReceiver extends BroadcastReceiver
{
    final AppLockService service;
    
    ScreenReceiver(final AppLockService service) {
        super();
        this.service = service;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            // Cancels a pause still pending from a quick off and on, so it cannot pause the
            // monitor after the reset resumes it.
            this.service.screenHandler.removeCallbacks(this.service.pauseRunnable);
            this.service.screenHandler.post(this.service.resetRunnable);
        }
        else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            // Pauses now, and again after 500 ms.
            this.service.screenHandler.postDelayed(this.service.pauseRunnable, 500L);
            this.service.pauseMonitor();
        }
    }
}
