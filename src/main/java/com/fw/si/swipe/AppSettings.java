/*
 * Singleton that exposes the SharedPreferences object SwipePrefs holds and forwards the trigger
 * mode to SiSettings, so getTriggerMode and getMethod always return the same value.
 */
package com.fw.si.swipe;

import android.content.SharedPreferences;

import com.fw.si.core.SiSettings;
import com.fw.si.prefs.SwipePrefs;

/**
 * Swipe settings as the trigger strips read them: the shared swipe preferences and the trigger
 * method of SiSettings.
 */
public final class AppSettings {
    private static AppSettings instance;
    public SharedPreferences preferences;

    private AppSettings() {
        this.preferences = SwipePrefs.getInstance().preferences;
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public int getTriggerMode() {
        return SiSettings.getInstance().getMethod();
    }
}
