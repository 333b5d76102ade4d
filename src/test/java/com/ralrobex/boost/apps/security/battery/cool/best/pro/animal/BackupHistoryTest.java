/*
 * Checks the backup history in BearBH, opened from the app manager's completion view. The test
 * backs up two apps through select all and opens BearBH from the intent the view button starts. It
 * then starts the installer for Alpha's copy, deletes Beta on its own, and deletes everything
 * through the confirmation dialog, checking both the list and the backup directory. The helpers
 * read row names and open a row's dialog, reusing children from AppManagerTest to lay out the
 * list.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.AppManagerTest.children;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.AppManagerTest.open;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.AppManagerTest.waitFor;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProviderTest.install;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProviderTest.syncAtStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The backup history (BearBH) opened from the app manager after a backup. */
@RunWith(RobolectricTestRunner.class)
public class BackupHistoryTest {

    @Test
    public void historyListsInstallsDeletesOneAndDeletesAll() throws Exception {
        install("com.example.alpha", "Alpha", "1.2", 3000, false, 1000L);
        install("com.example.beta", "Beta", "2", 2000, false, 2000L);
        syncAtStart();
        BearMg mg = open();
        shadowOf(mg).clickMenuItem(R.id.menu_backup_select_all);
        shadowOf(Looper.getMainLooper()).idle();
        mg.backupLayout.performClick();
        waitFor(() -> mg.completeLayout.getVisibility() == View.VISIBLE);
        // Once the backup has completed, the same button that cancels a running backup starts the
        // history instead.
        mg.backupViewButton.performClick();
        Intent history = shadowOf(mg).getNextStartedActivity();
        assertEquals(BearBH.class.getName(), history.getComponent().getClassName());

        BearBH bh = Robolectric.buildActivity(BearBH.class, history).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // containsAll does not check order, only that both backups are listed.
        assertTrue(names(bh).containsAll(List.of("Alpha", "Beta")));
        File alpha = new File(AppListDefaults.getBackupDir(), "Alpha_1.2.apk");
        File beta = new File(AppListDefaults.getBackupDir(), "Beta_2.apk");

        // Item 0 of a row's dialog starts the installer for the copy, using a file URI and the APK
        // MIME type.
        tap(bh, "Alpha").getChildAt(0).performClick();
        Intent installer = shadowOf(bh).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(alpha), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // Item 1 deletes both the copy and its row, and one idle is enough for the list to drop
        // it.
        tap(bh, "Beta").getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(beta.exists());
        assertFalse(names(bh).contains("Beta"));
        assertTrue(alpha.exists());

        bh.findViewById(R.id.backup_history_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Delete all finishes off the main thread, so the adapter is polled up to 500 times, about
        // 2.5 s of sleep in all, until it is empty.
        for (int i = 0; i < 500 && bh.backupListView.getAdapter().getCount() > 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, bh.backupListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, bh.findViewById(R.id.backup_history_empty).getVisibility());
        // Delete all empties the backup directory but leaves it in place, since list() returns
        // null for a missing directory.
        assertEquals(0, new File(AppListDefaults.getBackupDir()).list().length);
    }

    private static List<String> names(BearBH bh) {
        List<String> names = new ArrayList<>();
        for (View row : children(bh.backupListView)) {
            // Every row is expected to have a name view, which is cast straight to TextView.
            names.add(((TextView) row.findViewById(R.id.backup_history_item_name)).getText().toString());
        }
        return names;
    }

    private static ViewGroup tap(BearBH bh, String name) {
        // indexOf returns -1 for a name that is not listed, and get then throws
        // IndexOutOfBoundsException.
        children(bh.backupListView).get(names(bh).indexOf(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.layout);
    }
}
