/*
 * Static wrappers that pass tag, message and throwable unchanged to android.util.Log at debug,
 * info and error level.
 */
package com.fw.si.swipe;

import android.util.Log;

public final class AppLog {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable th) {
        Log.e(tag, msg, th);
    }
}
