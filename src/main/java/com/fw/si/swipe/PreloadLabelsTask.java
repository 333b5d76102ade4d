/*
 * Fills the cache with labels for every package the PackageManager reports as installed, including
 * those with disabled components, in one pass on whichever thread runs it.
 */
package com.fw.si.swipe;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

final class PreloadLabelsTask implements Runnable {
    final AppCache cache;

    PreloadLabelsTask(AppCache appCache) {
        this.cache = appCache;
    }

    @Override
    public final void run() {
        List<PackageInfo> installedPackages = this.cache.packageManager.getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = installedPackages.get(i);
            String packageName = packageInfo.packageName;
            // Packages that already have an entry are skipped, even if that entry has no label
            // yet, so an entry holding an icon is never replaced.
            if (this.cache.entries.get(packageName) == null) {
                AppCacheEntry appCacheEntry = new AppCacheEntry(this.cache);
                appCacheEntry.label = packageInfo.applicationInfo.loadLabel(this.cache.packageManager).toString();
                this.cache.entries.put(packageName, appCacheEntry);
            }
        }
    }
}
