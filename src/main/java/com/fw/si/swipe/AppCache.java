/*
 * Caches application labels and icons by package name, querying the PackageManager only on a miss
 * and storing results in a synchronized map. Labels are held strongly, while icons are wrapped in
 * weak references, so an icon that has been garbage collected is fetched again on the next
 * request. Callers reach the cache through getInstance, which requires the static instance to be
 * set first. Packages the PackageManager does not know are never stored, so each lookup for them
 * repeats the query.
 */
package com.fw.si.swipe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AppCache {
    /**
     * getInstance throws a RuntimeException unless this holds a non-null cache.
     */
    static AppCache instance;
    public Map<String, AppCacheEntry> entries = Collections.synchronizedMap(new HashMap<>());
    public PackageManager packageManager;
    private Context context;

    AppCache(Context context) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();
    }

    public static AppCache getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("AppCache not initialized");
    }

    public final String getAppLabel(String packageStr) {
        AppCacheEntry appCacheEntry = this.entries.get(packageStr);
        // A miss also occurs when an entry exists only because of an earlier icon load, so that
        // entry gets its label filled in here.
        if (appCacheEntry == null || appCacheEntry.label == null) {
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = this.packageManager.getApplicationInfo(packageStr, 0);
            } catch (PackageManager.NameNotFoundException e) {
                applicationInfo = null;
            }
            if (applicationInfo != null) {
                String loadLabel = applicationInfo.loadLabel(this.packageManager).toString();
                if (appCacheEntry == null) {
                    appCacheEntry = new AppCacheEntry(this);
                }
                appCacheEntry.label = loadLabel;
                this.entries.put(packageStr, appCacheEntry);
                return loadLabel;
            }
            // An unknown package gives an empty string and leaves the map unchanged.
            return "";
        }
        return appCacheEntry.label;
    }

    private Drawable loadIcon(String packageStr) {
        AppCacheEntry appCacheEntry = this.entries.get(packageStr);
        // Also a miss when the weakly held icon has already been collected.
        if (appCacheEntry == null || appCacheEntry.icon == null || appCacheEntry.icon.get() == null) {
            Drawable drawable = null;
            try {
                drawable = this.packageManager.getApplicationIcon(packageStr);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (drawable != null) {
                if (appCacheEntry == null) {
                    appCacheEntry = new AppCacheEntry(this);
                }
                // The weak reference lets the drawable be reclaimed under memory pressure, while
                // the entry keeps its label.
                appCacheEntry.icon = new WeakReference<>(drawable);
                this.entries.put(packageStr, appCacheEntry);
            }
            return drawable;
        }
        return appCacheEntry.icon.get();
    }

    public final Drawable getAppIcon(String packageStr) {
        Drawable loadIcon = loadIcon(packageStr);
        // The system default app icon stands in for packages with no icon and is never cached.
        return loadIcon == null ? this.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon) : loadIcon;
    }
}
