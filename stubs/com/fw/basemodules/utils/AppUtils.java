// Stand-in for the maker's package utilities com.fw.basemodules.utils.AppUtils (not the app's own
// common.util.AppUtils): this app's version code and the names of the installed packages, from
// PackageManager.
package com.fw.basemodules.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static Set<String> getInstalledPackageNames(Context context) {
        Set<String> names = new HashSet<String>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
