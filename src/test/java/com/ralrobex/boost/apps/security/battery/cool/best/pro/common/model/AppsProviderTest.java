package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsProviderTest {

    @Test
    public void insertsQueriesUpdatesAndDeletesAnAppRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.delete(AppsProvider.contentUri, null, null);

        ContentValues values = new ContentValues();
        values.put("APP_NAME", "Example");
        values.put("PACKAGE_NAME", "com.example.one");
        values.put("APP_TYPE", 1);
        assertTrue(resolver.insert(AppsProvider.contentUri, values).toString()
                .startsWith(AppsProvider.contentUri + "/"));

        ContentValues locked = new ContentValues();
        locked.put("APP_IS_LOCKED", 1);
        assertEquals(1, resolver.update(AppsProvider.contentUri, locked, "PACKAGE_NAME = ?",
                new String[]{"com.example.one"}));

        try (Cursor cursor = resolver.query(AppsProvider.contentUri, null, "APP_IS_LOCKED = 1", null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Example", cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME")));
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("APP_IS_UNINSTALL")));
        }

        assertEquals(1, resolver.delete(AppsProvider.contentUri, "PACKAGE_NAME = ?", new String[]{"com.example.one"}));
        try (Cursor cursor = resolver.query(AppsProvider.contentUri, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
