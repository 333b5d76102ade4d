// Stand-in for the maker's com.fw.basemodules.utils.DeviceInfoUtils: this app's label and version
// name, from PackageManager.
package com.fw.basemodules.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfoUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
