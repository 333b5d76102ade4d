/*
 * Serves the "applist" table of the database opened by DataSyncHelper.AppListDbHelper to other
 * components through the ContentResolver. Each operation opens the database through the helper and
 * works on that one table whatever path the uri carries. Writes notify observers of the uri they
 * were called with, and query registers its cursor on that uri so it sees those notifications.
 * Errors are caught and printed, leaving 0 affected rows, a null cursor or Uri.EMPTY as the
 * result.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class AppsProvider extends ContentProvider {

    /**
     * Created in onCreate, so every operation relies on onCreate having run first.
     */
    private SQLiteOpenHelper dbHelper;

    public static String authority = "com.ralrobex.boost.apps.security.battery.cool.best.pro.model.applist";

    /**
     * DataSyncHelper queries and notifies on this uri, so cursors registered on it see its
     * rebuilds.
     */
    public static final Uri contentUri  = Uri.parse("content://" + authority + "/applist");

    public AppsProvider() {
    }

    @Override
    public boolean onCreate() {
        // Uses the same database file that DataSyncHelper.saveAppList writes to with its own
        // helper instance, so rows saved there are read here.
        dbHelper = new DataSyncHelper.AppListDbHelper(getContext());
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int effectRows = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null selection deletes every row; the uri path does not narrow the delete.
            effectRows = db.delete("applist", selection, selectionArgs);
            // Observers are told even when no row matched.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return effectRows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = Uri.EMPTY;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 rather than throwing when the row cannot be
            // inserted, so observers are only notified for a real row.
            long rowId = db.insert("applist", null, values);
            if (rowId != -1) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            // The new row's id is appended to the incoming uri, for example ".../applist" and row
            // 7 give ".../applist/7".
            result = Uri.parse(uri + "/" + rowId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("applist");
            // A null projection returns all columns; no grouping or having clause is applied.
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // Ties the cursor to the queried uri so it is marked changed when notifyChange is
            // called on that uri.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int effectRows = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            effectRows = db.update("applist", values, selection, selectionArgs);
            // Notifies even when the update changed nothing.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return effectRows;
    }

}
