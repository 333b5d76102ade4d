// Stand-in for the maker's com.fw.basemodules.utils.DeviceUtils: the device's id (Settings.Secure
// ANDROID_ID), which the about screen puts in the feedback mail subject.
package com.fw.basemodules.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
