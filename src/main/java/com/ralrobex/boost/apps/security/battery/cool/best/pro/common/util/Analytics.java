/*
 * Static tracking helpers: the four event names all funnel into logEvent, which fetches the back
 * end instance with the given context on each call, and the two lifecycle hooks do nothing.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;

import com.fw.basemodules.utils.AnalyticsManager;

/**
 * Screen and action tracking, handed to the analytics back end (AnalyticsManager). logEvent,
 * sendEvent, track and trackEvent are one call under the names the screens use.
 */
public final class Analytics {

    public static void logEvent(Context context, String category, String action) {
        // The third argument is always null here; category and action are passed through
        // unchanged, so renaming them changes what is recorded.
        AnalyticsManager.getInstance(context).logEvent(category, action, null);
    }

    public static void sendEvent(Context context, String category, String action) {
        logEvent(context, category, action);
    }

    public static void track(Context context, String category, String action) {
        logEvent(context, category, action);
    }

    public static void trackEvent(Context context, String category, String action) {
        logEvent(context, category, action);
    }

    /**
     * Called when the main screen is destroyed; the back end keeps no session here, so there is
     * nothing to release.
     */
    public static void release(Context context) {
    }

    /**
     * Called when the start page closes; the back end keeps no session here, so there is nothing
     * to end.
     */
    public static void logExit(Context context) {
    }
}
