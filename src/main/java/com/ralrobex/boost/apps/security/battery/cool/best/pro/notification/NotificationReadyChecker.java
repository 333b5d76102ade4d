/*
 * Answers with a single read of the battery temperature and keeps no receiver registered.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Decides whether the heat message is due: the phone is warm, read from the sticky battery
 * broadcast so that the answer is immediate.
 */
public final class NotificationReadyChecker {

    /** 40 degrees Celsius; the battery reports tenths of a degree. */
    private static final int HEAT_THRESHOLD = 400;

    public static boolean isReady(Context context) {
        if (context == null) {
            return false;
        }
        // A null receiver returns the last sticky battery intent without registering anything, so
        // there is nothing to unregister.
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing extra reads as 0 and a null intent as not ready; 412 (41.2 degrees) passes,
        // 399 does not.
        return battery != null
                && battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) >= HEAT_THRESHOLD;
    }
}
