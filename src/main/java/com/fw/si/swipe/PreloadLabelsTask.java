package com.fw.si.swipe;

import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Fills labels for installed packages that have no entry yet. Existing entries and their icons are
 * left untouched.
 */
final class PreloadLabelsTask implements Runnable {
    final AppCache cache;

    PreloadLabelsTask(AppCache appCache) {
        this.cache = appCache;
    }

    @Override
    public final void run() {
        List installedPackages = this.cache.packageManager.getInstalledPackages(512);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) installedPackages.get(i);
            String packageName = packageInfo.packageName;
            if (this.cache.entries.get(packageName) == null) {
                AppCacheEntry appCacheEntry = new AppCacheEntry(this.cache);
                // Only the label is set here, and icons load later on demand.
                appCacheEntry.label = packageInfo.applicationInfo.loadLabel(this.cache.packageManager).toString();
                this.cache.entries.put(packageName, appCacheEntry);
            }
        }
    }
}
