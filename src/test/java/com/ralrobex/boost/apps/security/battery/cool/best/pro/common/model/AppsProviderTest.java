/*
 * Tests AppsProvider directly, by inserting, updating, querying and deleting a row, and through
 * the app list job that fills it. The public static helpers install packages with real APK files,
 * run SiSS from the intent the application started, deliver package broadcasts straight to the
 * manifest receiver, and count or read rows, so the same path can be driven from elsewhere. The
 * sync helper is a singleton whose instance field syncAtStart clears first, so it binds to the
 * current test's application.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.SiSS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsProviderTest {

    @Test
    public void insertsQueriesUpdatesAndDeletesAnAppRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Starts from an empty table, so the final count of 0 rows shows the delete worked.
        resolver.delete(AppsProvider.contentUri, null, null);

        ContentValues values = new ContentValues();
        values.put("APP_NAME", "Example");
        values.put("PACKAGE_NAME", "com.example.one");
        values.put("APP_TYPE", 1);
        // The returned uri is the provider's uri followed by a path segment for the new row.
        assertTrue(resolver.insert(AppsProvider.contentUri, values).toString()
                .startsWith(AppsProvider.contentUri + "/"));

        ContentValues locked = new ContentValues();
        locked.put("APP_IS_LOCKED", 1);
        // update returns the number of rows changed: one, for one package.
        assertEquals(1, resolver.update(AppsProvider.contentUri, locked, "PACKAGE_NAME = ?",
                new String[]{"com.example.one"}));

        try (Cursor cursor = resolver.query(AppsProvider.contentUri, null, "APP_IS_LOCKED = ?", new String[]{"1"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Example", cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME")));
            // APP_IS_UNINSTALL was not in the inserted values and reads 0.
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("APP_IS_UNINSTALL")));
        }

        assertEquals(1, resolver.delete(AppsProvider.contentUri, "PACKAGE_NAME = ?", new String[]{"com.example.one"}));
        try (Cursor cursor = resolver.query(AppsProvider.contentUri, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    /** The app-list job: the sync SiSS runs at start fills the table, NiUR keeps it in step. */
    @Test
    public void startSyncFillsTheTableAndPackageBroadcastsKeepItInStep() throws Exception {
        File apk = install("com.example.alpha", "Alpha", "1.2", 300000, false, 1000L);
        install("com.example.sys", "Sys", "9", 1000, true, 2000L);
        syncAtStart();
        // Row fields: name, version, size text, size in bytes, last update time, type (1 for a
        // user app, 2 for a system one), uninstalled flag and APK path; 300000 bytes is 300000 /
        // 1024 = 292.97 KB.
        assertEquals("Alpha|1.2|292.97 KB|300000|1000|1|0|" + apk.getAbsolutePath(), row("com.example.alpha"));
        // 1000 bytes is shown as plain bytes rather than in KB.
        assertEquals("Sys|9|1000 B|1000|2000|2|0|" + new File(apk.getParent(), "com.example.sys.apk"),
                row("com.example.sys"));

        install("com.example.beta", "Beta", "2.0", 5000, false, 3000L);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.beta");
        // 5000 / 1024 = 4.88 KB, rounded to two decimals.
        assertEquals("Beta|2.0|4.88 KB|5000|3000|1|0|" + new File(apk.getParent(), "com.example.beta.apk"),
                row("com.example.beta"));

        // an update: the same row is brought up to date
        install("com.example.alpha", "Alpha", "1.3", 409600, false, 4000L);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.alpha");
        // 409600 / 1024 is exactly 400 and is shown without decimals; the APK path is the same
        // file, written again.
        assertEquals("Alpha|1.3|400 KB|409600|4000|1|0|" + apk.getAbsolutePath(), row("com.example.alpha"));
        // Still only one row for alpha, now marked with APP_UPDATE_TYPE 1.
        assertEquals(1, count("PACKAGE_NAME = ? AND APP_UPDATE_TYPE = ?", "com.example.alpha", "1"));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.alpha");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.alpha");
        // The uninstall keeps the row and sets APP_IS_UNINSTALL to 1.
        assertEquals(1, count("PACKAGE_NAME = ? AND APP_IS_UNINSTALL = ?", "com.example.alpha", "1"));
    }

    /** Installs a package whose APK is a real file of the given size. */
    public static File install(String pkg, String label, String version, int size, boolean system, long updated)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The APK goes in the cache dir, named after the package, so a second install of the same
        // package overwrites it.
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Writes size zero bytes, so the file's length equals size.
            out.write(new byte[size]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        return apk;
    }

    /** Runs the sync service the application started, and waits for the table to fill. */
    public static void syncAtStart() throws Exception {
        // The helper keeps the context of its first caller, and each test has a new application.
        Field instance = DataSyncHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Intent started;
        // Takes started services in order and drops them until SiSS's intent comes up.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SiSS.class.getName().equals(started.getComponent().getClassName()));
        // Runs the service's start by hand, as the shadow application only records that it was
        // started.
        Robolectric.buildService(SiSS.class, started).create().startCommand(0, 1);
        // Waits up to 500 times 10 ms for the table to hold any row, then idles the main looper
        // for work posted to it.
        for (int i = 0; i < 500 && count(null) == 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Delivers a package broadcast as the system does, to the receiver the manifest declares for
     * it (Robolectric's sendBroadcast leaves out the data scheme of manifest filters).
     */
    public static void broadcast(String action, String pkg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package: data uri is what lets the manifest's filter match the intent.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match, and it is built by class name and called
        // directly.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        // Runs whatever the receiver posted to the main looper before the test reads the table.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null selection with no args counts every row.
     */
    public static int count(String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(AppsProvider.contentUri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    private static String row(String pkg) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(AppsProvider.contentUri,
                null, "PACKAGE_NAME = ?", new String[]{pkg}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            StringBuilder row = new StringBuilder();
            for (String column : new String[]{"APP_NAME", "APP_VERSION", "APP_SIZE", "APP_SIZE_VALUE",
                    "APP_LAST_MODI_VALUE", "APP_TYPE", "APP_IS_UNINSTALL", "APP_APK_PATH"}) {
                // Values are joined with "|" and no separator before the first.
                row.append(row.length() > 0 ? "|" : "").append(c.getString(c.getColumnIndexOrThrow(column)));
            }
            return row.toString();
        }
    }
}
