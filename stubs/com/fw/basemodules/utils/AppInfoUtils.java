// Stand-in for the maker's com.fw.basemodules.utils.AppInfoUtils: this app's label, from
// PackageManager.
package com.fw.basemodules.utils;

import android.content.Context;

public class AppInfoUtils {

    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
