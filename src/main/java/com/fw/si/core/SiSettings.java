/*
 * Reads and writes the trigger method as an int in the shared swipe preferences, and returns 0
 * when it has never been written.
 */
package com.fw.si.core;

import com.fw.si.prefs.SwipePrefs;

/**
 * The trigger method: 0 opens the panel by swiping from the corner strips, 1 by the floating
 * handle of core.SiController. AppSettings.getTriggerMode reads the same value.
 */
public class SiSettings {
    private static SiSettings instance;

    public static synchronized SiSettings getInstance() {
        if (instance == null) {
            instance = new SiSettings();
        }
        return instance;
    }

    public int getMethod() {
        return SwipePrefs.getInstance().preferences.getInt("trigger_method", 0);
    }

    public void setMethod(int method) {
        // apply updates the in-memory preferences at once and writes to disk later, so a getMethod
        // right after already sees the new value.
        SwipePrefs.getInstance().preferences.edit().putInt("trigger_method", method).apply();
    }
}
