package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.BackupAppsProvider;

import java.io.File;

/**
 * Deletes every file path stored in the backup provider, then removes all of the provider's rows.
 */
final class BearBH$3 implements Runnable {
    final int mode = 1;
    final boolean deleteFiles;
    final BearBH bh;

    BearBH$3(BearBH bh) {
        this.bh = bh;
        this.deleteFiles = true;
    }

    @Override
    public final void run() {
        if (mode == 1) {
            Cursor cursor = bh.getContentResolver().query(BackupAppsProvider.contentUri, null, null, null, null);
            // Column 6 holds a file path. A null or empty cursor skips the file pass, and blank
            // paths are passed over.
            if (deleteFiles && cursor != null && cursor.moveToFirst()) {
                do {
                    String string = cursor.getString(6);
                    if (!TextUtils.isEmpty(string)) {
                        File file = new File(string);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // This runs even when the query returned null or no rows. Files go first because their
            // paths are read from these rows.
            bh.getContentResolver().delete(BackupAppsProvider.contentUri, null, null);
        }
    }
}
