// Stand-in for the maker's preference helper com.fw.basemodules.utils.PreferenceHelper. It and
// ConfigPreferences read and write one SharedPreferences file ("base_module_prefs"), so a switch
// written through one (the settings screen) is read through the other (the reminder triggers).
package com.fw.basemodules.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    static final String PREFS_NAME = "base_module_prefs";

    public SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
