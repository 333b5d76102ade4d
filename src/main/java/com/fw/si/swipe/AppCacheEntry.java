/*
 * Holds one package's cached label and a weak reference to its icon; either may be null until
 * loaded.
 */
package com.fw.si.swipe;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

final class AppCacheEntry {
    final AppCache cache;
    WeakReference<Drawable> icon;
    String label;

    public AppCacheEntry(AppCache appCache) {
        this.cache = appCache;
    }
}
