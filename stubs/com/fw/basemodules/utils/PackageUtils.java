// Stand-in for the maker's com.fw.basemodules.utils.PackageUtils: whether a package is an installed
// app the user can open (it has a launch intent), the first check before the content shown after an
// app is unlocked.
package com.fw.basemodules.utils;

import android.content.Context;

public class PackageUtils {

    public static boolean isPackageAllowed(Context context, String packageName) {
        return packageName != null
                && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
