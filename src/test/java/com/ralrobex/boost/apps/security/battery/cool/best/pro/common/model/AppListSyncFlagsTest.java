/*
 * Checks how the app list sync sets and keeps the flag columns of AppsProvider rows. Each test
 * clears the DataSyncHelper singleton through reflection so the helper takes the context given
 * next, installs packages in the shadow package manager, runs a sync, then reads the four flags of
 * a row as one string with flags and changes them with set. removingDuringSync gives the helper a
 * context that deletes a package partway through, so a sync fails on a package it has listed but
 * can no longer read.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.SiSS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The app list sync: the first sync seeds the default ignore list, the notification white list
 * (left alone) and the recommended locks; a forced sync keeps the user's flags and merges no
 * default again; a sync that fails to save keeps the table and the defaults still to merge.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListSyncFlagsTest {
    /**
     * Treated as a default: after the first sync its row has APP_IS_INTERCEPT_NOTIFICATION and
     * APP_IS_RECOMMENDED_LOCK set.
     */
    private static final String CHAT = "com.whatsapp";
    /**
     * Not among the defaults: the first sync leaves all four of its flags at 0.
     */
    private static final String NOTES = "com.example.notes";
    private Application app;

    @Test
    public void forcedSyncKeepsTheUsersFlagsAndMergesTheDefaultsOnce() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields from test to test; the helper keeps its first context.
        Field instance = DataSyncHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null instance makes getInstance build a new helper with the context passed next.
        instance.set(null, null);
        install(CHAT);
        install(NOTES);
        install("com.example.gone");

        // The app's start has SiSS sync the list on a thread of its own.
        Robolectric.buildIntentService(SiSS.class, new Intent(app, SiSS.class)).create().handleIntent();
        // Waits for APPS_DB_INITED, polling up to 500 times, each with a 10 ms sleep and an idle
        // main looper.
        for (int i = 0; i < 500 && !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("APPS_DB_INITED", false); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This app starts on the ignore list, CHAT with the last two flags, NOTES with none.
        assertEquals("1 0 0 0", flags(app.getPackageName()));
        assertEquals("0 0 1 1", flags(CHAT));
        assertEquals("0 0 0 0", flags(NOTES));
        // While CHAT's intercept column is 1 shouldIntercept answers false for it, and NOTES with
        // 0 answers true; after the forced sync the same pairing holds with the values swapped.
        assertFalse(AppListDefaults.shouldIntercept(app, CHAT));
        assertTrue(AppListDefaults.shouldIntercept(app, NOTES));

        set(app.getPackageName(), "IS_CLEAN_WHITE", 0);
        set(CHAT, "APP_IS_INTERCEPT_NOTIFICATION", 0);
        set(NOTES, "IS_CLEAN_WHITE", 1);
        set(NOTES, "APP_IS_LOCKED", 1);
        set(NOTES, "APP_IS_INTERCEPT_NOTIFICATION", 1);
        // The package removed here must lose its row in the forced sync.
        shadowOf(app.getPackageManager()).deletePackage("com.example.gone");
        // Runs on the test thread, so its results can be read at once.
        new ForcedSyncAppListRunnable(DataSyncHelper.getInstance(app)).run();

        // The forced sync keeps every flag the test changed, cleared ones included, and puts none
        // of the defaults back.
        assertEquals("0 0 0 0", flags(app.getPackageName()));
        assertEquals("0 0 0 1", flags(CHAT));
        assertEquals("1 1 1 0", flags(NOTES));
        assertTrue(AppListDefaults.shouldIntercept(app, CHAT));
        assertFalse(AppListDefaults.shouldIntercept(app, NOTES));
        assertEquals("", flags("com.example.gone"));
    }

    @Test
    public void aSyncThatFailsToSaveKeepsTheTableAndTheDefaultsToMerge() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = DataSyncHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        try {
            install(CHAT);
            install(NOTES);
            install("com.example.first");
            install("com.example.second");

            // the first sync at the app's start fails: an app goes while it runs
            instance.set(null, null);
            // The helper gets the wrapper, so this sync sees the package vanish after listing it.
            new SyncAppListRunnable(DataSyncHelper.getInstance(removingDuringSync("com.example.first"))).run();
            instance.set(null, null);
            // A second start sync on the real context still seeds the defaults, since the failed
            // one saved nothing.
            new SyncAppListRunnable(DataSyncHelper.getInstance(app)).run();
            assertEquals("1 0 0 0", flags(app.getPackageName()));
            assertEquals("0 0 1 1", flags(CHAT));

            set(NOTES, "IS_CLEAN_WHITE", 1);
            set(NOTES, "APP_IS_LOCKED", 1);
            // a refresh fails in the same way
            instance.set(null, null);
            new ForcedSyncAppListRunnable(DataSyncHelper.getInstance(removingDuringSync("com.example.second"))).run();
            // The failed forced sync leaves NOTES with the flags the test set and this app with
            // its ignore flag.
            assertEquals("1 1 0 0", flags(NOTES));
            assertEquals("1 0 0 0", flags(app.getPackageName()));

            instance.set(null, null);
            // The next forced sync that succeeds still keeps NOTES's flags and CHAT's defaults,
            // and the package removed meanwhile loses its row.
            new ForcedSyncAppListRunnable(DataSyncHelper.getInstance(app)).run();
            assertEquals("1 1 0 0", flags(NOTES));
            assertEquals("0 0 1 1", flags(CHAT));
            assertEquals("", flags("com.example.second"));
        } finally {
            // Clears the singleton even when an assertion fails, so a helper holding a wrapper
            // context is not left for later tests.
            instance.set(null, null);
        }
    }

    /**
     * The app's context, but the package is removed just after the sync has listed the installed
     * ones, before it reads them.
     */
    private Context removingDuringSync(String packageName) {
        return new ContextWrapper(app) {
            // Counts calls to getPackageManager.
            private int calls;

            @Override
            public Context getApplicationContext() {
                // Returning the wrapper keeps it in use for a caller that asks for the application
                // context.
                return this;
            }

            @Override
            public PackageManager getPackageManager() {
                // The first call returns the manager untouched, the second deletes the package
                // before returning it, and later calls leave it alone.
                if (calls++ == 1) {
                    shadowOf(app.getPackageManager()).deletePackage(packageName);
                }
                return super.getPackageManager();
            }
        };
    }

    /**
     * IS_CLEAN_WHITE, APP_IS_LOCKED, APP_IS_INTERCEPT_NOTIFICATION and APP_IS_RECOMMENDED_LOCK of
     * the package's row, or "" without a row.
     */
    private String flags(String packageName) {
        try (Cursor cursor = app.getContentResolver().query(AppsProvider.contentUri, new String[]{"IS_CLEAN_WHITE",
                        "APP_IS_LOCKED", "APP_IS_INTERCEPT_NOTIFICATION", "APP_IS_RECOMMENDED_LOCK"},
                "PACKAGE_NAME = ?", new String[]{packageName}, null)) {
            // A package without a row reads as "", as a package removed by a sync does.
            if (!cursor.moveToFirst()) {
                return "";
            }
            return cursor.getInt(0) + " " + cursor.getInt(1) + " " + cursor.getInt(2) + " " + cursor.getInt(3);
        }
    }

    /**
     * Writes one column of the package's row through the provider; no sync runs.
     */
    private void set(String packageName, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        app.getContentResolver().update(AppsProvider.contentUri, values, "PACKAGE_NAME = ?", new String[]{packageName});
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives the package a label without needing a resource.
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
