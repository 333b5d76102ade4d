/*
 * Answers three storage questions: byte counts of one path through StatFs, whether primary
 * external storage is mounted, and the roots of secondary volumes, taken from the app's files
 * folder on each volume.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Storage volumes and their space.
 */
public final class StorageUtils {

    /**
     * Space of one volume in bytes. totalSize equals totalBytes, and usedSize is totalBytes minus
     * freeBytes.
     */
    public static final class StorageStats {
        public long totalBytes;
        public long freeBytes;
        public long totalSize;
        public long usedSize;
    }

    /**
     * All zero when the path cannot be read.
     */
    public static StorageStats getStorageStats(String path) {
        StorageStats stats = new StorageStats();
        try {
            StatFs statFs = new StatFs(path);
            // Available bytes are those free to apps, so usedSize below counts reserved blocks as
            // used.
            stats.totalBytes = statFs.getTotalBytes();
            stats.freeBytes = statFs.getAvailableBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stats.totalSize = stats.totalBytes;
        stats.usedSize = stats.totalBytes - stats.freeBytes;
        return stats;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Root paths of the mounted volumes other than the primary one, such as SD cards.
     */
    public static Set<String> getExtraStoragePaths(Context context) {
        Set<String> paths = new LinkedHashSet<String>();
        // Entries for volumes that are not currently available come back null and are skipped.
        File[] dirs = context.getExternalFilesDirs(null);
        // The first entry is the primary volume; each app dir is <root>/Android/data/<package>/files.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String dir = dirs[i].getAbsolutePath();
                int index = dir.indexOf("/Android/data/");
                // Example: /storage/sdcard1/Android/data/pkg/files trims to /storage/sdcard1. A
                // path without the marker, or starting with it, is kept whole, and the set drops
                // repeats while keeping volume order.
                paths.add(index > 0 ? dir.substring(0, index) : dir);
            }
        }
        return paths;
    }
}
