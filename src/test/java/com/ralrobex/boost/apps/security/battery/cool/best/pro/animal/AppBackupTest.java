/*
 * Exercises the app manager's APK backup end to end through BearMg: a single app from its row
 * dialog, a batch of ticked apps where one APK is gone, and a cancel partway through a batch.
 * Fixtures come from AppsProviderTest (install, syncAtStart) and AppManagerTest (open, row, tap,
 * waitFor). Each test installs fake packages, syncs the apps table and opens the list, then clicks
 * and polls with waitFor until the completion layout or the sheet reaches the state it expects.
 * Results are checked in three places: the copies in the backup directory, the rows in
 * BackupAppsProvider, and the text and badges on screen.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.AppManagerTest.open;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.AppManagerTest.row;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.AppManagerTest.tap;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.AppManagerTest.waitFor;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProviderTest.install;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProviderTest.syncAtStart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.BackupAppsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

/** The app manager's APK backup (BearMg, SingleAppBackupTask, BackupAppsProvider). */
@RunWith(RobolectricTestRunner.class)
public class AppBackupTest {

    @Test
    public void backupCopiesTheApkRecordsItAndShowsTheBadge() throws Exception {
        // install returns the fake APK file it created, and its bytes are compared with the backup
        // copy further down.
        File apk = install("com.example.alpha", "My App", "1.2", 700000, false, 1000L);
        syncAtStart();
        BearMg mg = open();
        // Child 2 of the row dialog's item layout is the backup action; the other tests rely on
        // the same item order.
        tap(mg, "My App").getChildAt(2).performClick();
        waitFor(() -> mg.completeLayout.getVisibility() == View.VISIBLE);
        assertEquals("Backup completed(success:1)", mg.completeNumText.getText().toString());

        // The copy's name is the label with its space turned into an underscore, followed by the
        // version: "My App" and "1.2" give My_App_1.2.apk.
        File copy = new File(AppListDefaults.getBackupDir(), "My_App_1.2.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
        // Each successful copy adds one provider row holding the package, the version and the
        // absolute path of the copy.
        try (Cursor c = mg.getContentResolver().query(BackupAppsProvider.contentUri, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("com.example.alpha", c.getString(c.getColumnIndexOrThrow("PACKAGE_NAME")));
            assertEquals("1.2", c.getString(c.getColumnIndexOrThrow("APP_VERSION")));
            assertEquals(copy.getAbsolutePath(), c.getString(c.getColumnIndexOrThrow("APP_APK_PATH")));
        }

        mg.backupSheetView.findViewById(R.id.close_btn).performClick();
        // The sheet closes asynchronously, so the badge is read only once the sheet is hidden and
        // the list is visible again.
        waitFor(() -> !mg.backupBottomSheet.isSheetShowing() && mg.appListView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(mg, "My App").findViewById(R.id.backed_logo).getVisibility());
        // the next backup's sheet starts with no dismiss listener left from this one
        assertTrue(ReflectionHelpers.<Set<?>>getField(mg.backupBottomSheet, "onSheetDismissedListeners").isEmpty());
    }

    @Test
    public void tickedAppsAreBackedUpInTurnAndAMissingApkCountsAsFailed() throws Exception {
        install("com.example.alpha", "Alpha", "1", 300000, false, 1000L);
        File gone = install("com.example.beta", "Beta", "2", 7000, false, 2000L);
        syncAtStart();
        BearMg mg = open();
        // The APK is deleted after the list has loaded, so Beta is still listed and can be ticked,
        // but its copy cannot be made.
        assertTrue(gone.delete());

        // The long press starts select mode with Alpha ticked; a plain click then ticks Beta as
        // well.
        row(mg, "Alpha").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(mg, "Beta").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The total is the sum of the sizes in KB of 1024 bytes: 300000 + 7000 = 307000 bytes, and
        // 307000 / 1024 ≈ 299.8 KB.
        assertEquals("2 items, 299.8 KB", mg.fileCountText.getText().toString());
        mg.backupLayout.performClick();
        waitFor(() -> mg.completeLayout.getVisibility() == View.VISIBLE);

        // The missing APK is counted as a failure and the batch carries on, so Alpha is still
        // copied.
        assertEquals("Backup completed(success:1/fail:1)", mg.completeNumText.getText().toString());
        assertTrue(new File(AppListDefaults.getBackupDir(), "Alpha_1.apk").exists());
        assertFalse(new File(AppListDefaults.getBackupDir(), "Beta_2.apk").exists());
    }

    @Test
    public void cancelStopsTheBackupBeforeTheNextApp() throws Exception {
        install("com.example.alpha", "Alpha", "1", 300000, false, 1000L);
        install("com.example.beta", "Beta", "2", 300000, false, 2000L);
        syncAtStart();
        BearMg mg = open();
        // Select all ticks both installed apps, so the batch has two copies to make.
        shadowOf(mg).clickMenuItem(R.id.menu_backup_select_all);
        shadowOf(Looper.getMainLooper()).idle();
        mg.backupLayout.performClick();
        // up to the sheet, before the first copy reports back
        while (!mg.backupBottomSheet.isSheetShowing()) {
            // Running one task at a time stops the moment the sheet appears; idle() would drain
            // the queue and could let the whole batch finish before the cancel.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Cancel", mg.backupViewButton.getText().toString());
        // While a backup is running the button reads Cancel, and pressing it asks for confirmation
        // instead of stopping at once.
        mg.backupViewButton.performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("Stop the backup in progress?", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // the copy under way when cancelled is kept whole with its row, or dropped with none
        waitFor(() -> !mg.backupBottomSheet.isSheetShowing() && files().length == rows(mg));
        // At most one copy can exist, because the cancel takes effect before the next app is
        // started.
        assertTrue(files().length <= 1);
        assertEquals(files().length, rows(mg));
        // The activity's backingUp flag must be cleared, or a later backup would see one still
        // running.
        assertFalse(mg.backingUp);
    }

    private static String[] files() {
        // File.list returns null when the directory does not exist or cannot be read, so null is
        // mapped to an empty array.
        String[] files = new File(AppListDefaults.getBackupDir()).list();
        return files == null ? new String[0] : files;
    }

    private static int rows(BearMg mg) {
        // The try-with-resources closes the cursor after it has been counted.
        try (Cursor c = mg.getContentResolver().query(BackupAppsProvider.contentUri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
