/*
 * Reads and writes ints in the app's default preferences; writes use apply, so they land in memory
 * at once and reach disk in the background.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Int values in the default SharedPreferences; a missing key reads as 0.
 */
public final class PrefsHelper {

    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
