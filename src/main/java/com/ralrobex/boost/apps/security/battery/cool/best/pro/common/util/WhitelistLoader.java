/*
 * Reads the package names flagged with IS_CLEAN_WHITE = 1 from the AppsProvider content URI into a
 * set, which the memory scans use to leave those packages alone. On any failure it prints the
 * error and returns the names gathered so far, never null.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;
import android.database.Cursor;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProvider;

import java.util.HashSet;

public final class WhitelistLoader {
    public static HashSet<String> loadWhitelistPackages(Context context) {
        HashSet<String> whitelistApps = new HashSet<String>();

        Cursor appWhitelistCursor = null;
        try {
            // Rows come sorted by APP_NAME, but the HashSet keeps no order and merges duplicate
            // package names.
            appWhitelistCursor = context.getContentResolver().query(AppsProvider.contentUri, null, "IS_CLEAN_WHITE = 1", null, "APP_NAME  COLLATE LOCALIZED ASC ");
            if (appWhitelistCursor != null && appWhitelistCursor.moveToFirst()) {
                do {
                    whitelistApps.add(appWhitelistCursor.getString(appWhitelistCursor.getColumnIndexOrThrow("PACKAGE_NAME")));
                } while (appWhitelistCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (appWhitelistCursor != null)
                appWhitelistCursor.close();
        }

        return whitelistApps;
    }
}
