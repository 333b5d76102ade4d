// Stand-in for the maker's cache cleaner com.fw.basemodules.utils.CacheCleaner: deletes the files in
// this app's cache directory and in every readable Android/data/<package>/cache directory on
// external storage, tells the listener the bytes freed per directory and returns the total.
package com.fw.basemodules.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheCleaner {

    public interface Listener {
        void onCleaned(long cleanedCacheSize);
    }

    public static long clean(Context context, Listener listener) {
        List<File> cacheDirs = new ArrayList<File>();
        cacheDirs.add(context.getCacheDir());
        File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (appDirs != null) {
            for (File appDir : appDirs) {
                cacheDirs.add(new File(appDir, "cache"));
            }
        }
        long total = 0;
        for (File dir : cacheDirs) {
            long freed = deleteContents(dir);
            if (freed > 0) {
                total += freed;
                listener.onCleaned(freed);
            }
        }
        return total;
    }

    /** Deletes everything inside dir, keeping dir itself; returns the bytes of the deleted files. */
    private static long deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        long freed = 0;
        for (File child : children) {
            if (child.isDirectory()) {
                freed += deleteContents(child);
                child.delete();
            } else {
                long length = child.length();
                if (child.delete()) {
                    freed += length;
                }
            }
        }
        return freed;
    }
}
