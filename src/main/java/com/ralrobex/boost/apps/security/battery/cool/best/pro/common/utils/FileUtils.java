/*
 * Holds one helper that removes a deleted file's row from the external media store by exact path.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.utils;

import android.content.Context;
import android.provider.MediaStore;

/**
 * File helpers for the large files screen.
 */
public final class FileUtils {

    /**
     * Drops the media store row of a deleted file, so scans of the media store stop listing it.
     */
    public static void removeFromMediaStore(String path, Context context) {
        try {
            // The path must match the stored DATA value exactly; no match deletes nothing, and any
            // failure is printed and ignored.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + " = ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
