/*
 * Sends one named event with no parameters to the Facebook AppEventsLogger, building a new logger
 * on every call.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public final class EventLogger {
    public static void logEvent(Context context, String key) {

        AppEventsLogger.newLogger(context).logEvent(key, null);
    }
}
