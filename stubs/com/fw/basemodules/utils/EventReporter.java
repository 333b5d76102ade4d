// Stand-in for the maker's event reporter com.fw.basemodules.utils.EventReporter (not the app's
// own common.util.EventReporter): analytics are not sent, so every call does nothing.
package com.fw.basemodules.utils;

import android.content.Context;

public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance(Context context) {
        return INSTANCE;
    }

    public static boolean needsInit() {
        return false;
    }

    public void init() {
    }

    public void report(String event) {
    }

    public void logEvent(String category, String action, String label) {
    }
}
