package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;

public final class EventLogger {
    public static void logEvent(Context context, String key) {

        // Passes key with a null second argument and ignores any result.
        com.facebook.appevents.g.a(context).a(key,null);;
    }
}
