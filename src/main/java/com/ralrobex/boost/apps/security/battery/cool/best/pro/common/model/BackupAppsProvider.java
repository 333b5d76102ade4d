/*
 * Serves a "backupapps" table, kept in its own "backupapp.db" file, through the ContentResolver.
 * Its private helper creates the schema, and each operation works on that table whatever path the
 * uri carries. Writes notify observers of the given uri, and query registers its cursor on it.
 * Failures are returned rather than printed: Uri.EMPTY from insert, a null cursor from query, and
 * -1 from update and delete, so callers can tell an error from zero matching rows.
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

public final class BackupAppsProvider extends ContentProvider {

	/**
	 * Stays null until onCreate builds the helper.
	 */
	private SQLiteOpenHelper dbHelper;

	private static String authority = "com.ralrobex.boost.apps.security.battery.cool.best.pro.backupapplist";

	public static final Uri contentUri = Uri.parse("content://" + authority + "/backupapplist");

	public BackupAppsProvider() {
		dbHelper = null;
	}

	public final boolean onCreate() {
		// The helper does not open the database file until the first get...Database call, so this
		// stays cheap at provider start.
		dbHelper = new BackupDbHelper(getContext());
		return true;
	}

	public final Uri insert(Uri uri, ContentValues contentvalues) {
		Uri result;
		try {
			android.database.sqlite.SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
			// Rows get their _id from AUTOINCREMENT, so ids of deleted rows are not handed out
			// again.
			long rowId = sqlitedatabase.insert("backupapps", null, contentvalues);
			if (rowId != -1)
				getContext().getContentResolver().notifyChange(uri, null);
			// The result is built on contentUri rather than the incoming uri, so row 5 gives
			// contentUri + "/5".
			result = Uri.parse((new StringBuilder())
					.append(BackupAppsProvider.contentUri.toString())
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
			qb.setTables("backupapps");
			// A null selection returns every backup row.
			cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			// Any failure, including the database not opening, surfaces as a null cursor.
			cursor = null;
		}
		return cursor;
	}

	public final int update(Uri uri, ContentValues contentvalues, String selection, String selectionArgs[]) {
		int nEffectRows;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			nEffectRows = db.update("backupapps", contentvalues, selection, selectionArgs);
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
			// A null selection clears the whole table.
			nEffectRows = sqlitedatabase.delete("backupapps", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			nEffectRows = -1;
		}
		return nEffectRows;
	}

	public final String getType(Uri uri) {
		return null;
	}

	/**
	 * An inner class, so it can only be created from a provider instance, as onCreate does.
	 */
	private final class BackupDbHelper extends SQLiteOpenHelper {


		public BackupDbHelper(Context context) {
			// Schema version 1; raising it makes onUpgrade run on existing installs.
			super(context, "backupapp.db", null, 1);
		}

		public final void onCreate(SQLiteDatabase sqlitedatabase) {
			try {
				// Sizes and modification times are stored twice, as display text and as LONG
				// values suited to sorting.
				sqlitedatabase.execSQL("CREATE TABLE backupapps(_id INTEGER PRIMARY KEY AUTOINCREMENT,APP_NAME TEXT, PACKAGE_NAME TEXT, APP_VERSION TEXT, APP_SIZE TEXT, APP_SIZE_VALUE LONG, APP_APK_PATH TEXT, APP_IMAGE TEXT, APP_LAST_MODI TEXT, APP_LAST_MODI_VALUE LONG );");
			} catch (android.database.SQLException sqlexception) {
				// Rethrown so that a failed table creation also fails opening the database.
				throw sqlexception;
			}
		}

		public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
			// Drops all stored backup rows before creating an empty table, so an upgrade keeps no
			// data.
			sqlitedatabase.execSQL("DROP TABLE IF EXISTS backupapps");
			onCreate(sqlitedatabase);
		}


	}
}
