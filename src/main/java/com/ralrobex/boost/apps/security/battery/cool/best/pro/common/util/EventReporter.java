/*
 * Every call ends in one of two paths of the module reporter, fetched through getInstance on each
 * call. Events without a value go to its report, and events with a value go to its logEvent with a
 * null third argument. The other methods are aliases and add nothing.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;

/**
 * Usage statistics: an event name with an optional value, handed to the module's reporter
 * (com.fw.basemodules.utils.EventReporter). The names the screens use are one call with or
 * without a value.
 */
public final class EventReporter {

    public static void report(Context context, String event) {
        com.fw.basemodules.utils.EventReporter.getInstance(context).report(event);
    }

    public static void report(Context context, String event, String value) {
        com.fw.basemodules.utils.EventReporter.getInstance(context).logEvent(event, value, null);
    }

    public static void logEvent(Context context, String event) {
        report(context, event);
    }

    public static void logEvent(Context context, String event, String value) {
        report(context, event, value);
    }

    public static void reportEvent(Context context, String event) {
        report(context, event);
    }

    public static void reportEventValue(Context context, String event, String value) {
        report(context, event, value);
    }

    public static void reportParam(Context context, String event, String value) {
        report(context, event, value);
    }

    /**
     * Guide page events ("show", "open", "click") with the page the guide was opened from.
     */
    public static void logGuideEvent(Context context, String action, String pageFrom) {
        // The action becomes part of the event name and the origin page becomes the value, so
        // "click" from "home" logs notification_cleaner_guide_click with value home.
        report(context, "notification_cleaner_guide_" + action, pageFrom);
    }
}
