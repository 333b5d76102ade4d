/*
 * Serves a "notification_table", kept in its own "notificationlist.db" file, through the
 * ContentResolver. Each row holds one notification's key, tag, id, title, description, package and
 * time. The private helper creates the schema, and each operation works on that table whatever
 * path the uri carries. Writes notify observers of the given uri, and query registers its cursor
 * on that uri so open lists see the changes. Failures come back as Uri.EMPTY from insert, a null
 * cursor from query, and -1 from update and delete.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public final class NotificationProvider extends ContentProvider {


    /**
     * Null from construction until onCreate, so every operation depends on onCreate having run.
     */
    private SQLiteOpenHelper dbHelper;

    private static String authority = "com.ralrobex.boost.apps.security.battery.cool.best.pro.notificationlist";

    /**
     * Built from the authority above; insert results are appended to this uri.
     */
    public static final Uri contentUri = Uri.parse("content://" + authority + "/notificationlist");

    public NotificationProvider() {
        dbHelper = null;
    }

    public final boolean onCreate() {
        // Returning true reports a successful start; the database file is only opened by the first
        // get...Database call.
        dbHelper = new NotificationDbHelper(getContext());
        return true;
    }

    public final Uri insert(Uri uri, ContentValues contentvalues) {
        Uri result;
        try {
            android.database.sqlite.SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
            // insert returns -1 instead of throwing when the row is rejected, which the check
            // below relies on.
            long rowId = sqlitedatabase.insert("notification_table", null, contentvalues);
            if (rowId != -1)
                getContext().getContentResolver().notifyChange(uri, null);
            // Built on contentUri, not the incoming uri. Row 12 gives contentUri + "/12", and a
            // failed insert that returned -1 gives Uri.EMPTY.
            result = rowId == -1 ? Uri.EMPTY : Uri.parse((new StringBuilder())
                    .append(NotificationProvider.contentUri.toString())
                    .append("/")
                    .append(rowId)
                    .toString());
        } catch (Exception e) {
            result = Uri.EMPTY;
        }
        return result;

    }

    public final Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder) {
        Cursor cursor;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("notification_table");
            // A null projection returns all columns and a null sortOrder leaves the row order up
            // to SQLite.
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // Lets observers of the queried uri be told when an insert, update or delete notifies
            // that uri.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            cursor = null;
        }
        return cursor;
    }

    public final int update(Uri uri, ContentValues contentvalues, String selection, String selectionArgs[]) {
        int nEffectRows;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null selection updates every stored notification.
            nEffectRows = db.update("notification_table", contentvalues, selection, selectionArgs);
            // Notifies even when no row matched.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            // -1 marks a failure, as distinct from 0 rows matched.
            nEffectRows = -1;
        }
        return nEffectRows;
    }

    public final int delete(Uri uri, String selection, String selectionArgs[]) {
        int nEffectRows;
        try {
            android.database.sqlite.SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
            // A null selection removes all stored notifications.
            nEffectRows = sqlitedatabase.delete("notification_table", selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            // Same -1 failure value as update.
            nEffectRows = -1;
        }
        return nEffectRows;
    }

    public final String getType(Uri uri) {
        return null;
    }

    /**
     * An inner class, so it is created from a provider instance in onCreate.
     */
    private final class NotificationDbHelper extends SQLiteOpenHelper {


        public NotificationDbHelper(Context context) {
            // Version 1; raising it makes onUpgrade run on existing installs.
            super(context, "notificationlist.db", null, 1);
        }

        public final void onCreate(SQLiteDatabase sqlitedatabase) {
            try {
                // The time is kept both as a LONG in "time" and as text in "time_value";
                // AUTOINCREMENT keeps ids of deleted rows from being handed out again.
                sqlitedatabase.execSQL("CREATE TABLE notification_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT, tag TEXT, nid INTEGER, title TEXT, des TEXT, pkg TEXT, time LONG, time_value TEXT );");
            } catch (android.database.SQLException sqlexception) {
                // Rethrown so that a failed table creation also fails opening the database.
                throw sqlexception;
            }
        }

        public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
            // An upgrade drops every stored notification and creates an empty table.
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS notification_table");
            onCreate(sqlitedatabase);
        }


    }
}
