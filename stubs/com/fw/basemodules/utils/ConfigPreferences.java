// Stand-in for the maker's config preferences com.fw.basemodules.utils.ConfigPreferences: reads the
// same SharedPreferences file as PreferenceHelper, so the reminder switches written on the settings
// screen are the ones the notification triggers read.
package com.fw.basemodules.utils;

import android.content.Context;

public class ConfigPreferences {

    private final PreferenceHelper helper;

    private ConfigPreferences(Context context) {
        helper = PreferenceHelper.getInstance(context);
    }

    public static ConfigPreferences getInstance(Context context) {
        return new ConfigPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return helper.getBoolean(key, defaultValue);
    }
}
