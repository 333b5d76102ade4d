/*
 * Tests the app manager list in BearMg and supplies the helpers that the other tests in this
 * package import statically. Tests install fake packages through AppsProviderTest, sync the apps
 * table, open BearMg and read rows that children lays out. waitFor polls a condition while both
 * background threads and the main looper make progress, because loading, icons and package
 * broadcasts finish off the test thread. names, row and tap find rows by their label text; names
 * leaves out the app's own label, which the list also shows.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProviderTest.broadcast;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProviderTest.count;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProviderTest.install;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProviderTest.syncAtStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app manager's list (BearMg): rows, search, sort, the per-app dialog, refresh. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void listShowsSearchesAndSortsTheInstalledAppsAndFollowsInstalls() throws Exception {
        // install takes the package, the label, the version, a size in bytes, the system flag and
        // a time used by the date sorts.
        install("com.example.alpha", "Alpha", "1.2", 1000, false, 2000L);
        install("com.example.beta", "Beta", "2.0", 300000, false, 1000L);
        install("com.example.cara", "Cara", "3", 5000, false, 3000L);
        install("com.example.sys", "Sys", "9", 100, true, 0L);
        Drawable icon = new ColorDrawable(Color.RED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.alpha", icon);
        syncAtStart();
        BearMg mg = open();
        View alpha = row(mg, "Alpha");
        ImageView iconView = alpha.findViewById(R.id.icon);
        // Icons load asynchronously, so the test waits until the row holds the very drawable
        // instance set on the package manager.
        waitFor(() -> iconView.getDrawable() == icon);
        assertSame(icon, iconView.getDrawable());
        // A size of 1000 bytes is shown in bytes, not converted to KB.
        assertEquals("1000 B", ((TextView) alpha.findViewById(R.id.size)).getText().toString());
        assertEquals("V1.2", ((TextView) alpha.findViewById(R.id.version)).getText().toString());
        assertEquals(View.GONE, alpha.findViewById(R.id.backed_logo).getVisibility());
        // The default order is newest first among user apps (Cara 3000, Alpha 2000, Beta 1000),
        // with the system app Sys last.
        assertEquals("Cara Alpha Beta Sys", names(mg));

        // user apps stay above system apps in every order
        int[] items = {R.id.item_order_namea, R.id.item_order_namez, R.id.item_order_filesizea,
                R.id.item_order_filesizez, R.id.item_order_datea, R.id.item_order_datez};
        // By size ascending, Alpha 1000 < Cara 5000 < Beta 300000; by date ascending, Beta 1000 <
        // Alpha 2000 < Cara 3000. Sys stays last throughout.
        String[] orders = {"Alpha Beta Cara Sys", "Cara Beta Alpha Sys", "Alpha Cara Beta Sys",
                "Beta Cara Alpha Sys", "Beta Alpha Cara Sys", "Cara Alpha Beta Sys"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(mg).clickMenuItem(R.id.menu_backup_sort);
            // Each sort choice is a view inside the sort dialog that is clicked directly, and the
            // list reorders after the looper idles.
            ShadowDialog.getLatestDialog().findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(orders[i], names(mg));
        }

        // a long press on the row's name starts select mode; no single-app dialog opens
        Object sortDialog = ShadowDialog.getLatestDialog();
        // Real touch events at a point two pixels inside the name view go through the normal touch
        // path instead of performLongClick.
        int[] at = new int[2];
        row(mg, "Alpha").findViewById(R.id.name).getLocationInWindow(at);
        View window = mg.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        // Holding the press for a second of looper time passes the long-press timeout before the
        // up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(sortDialog, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, mg.actionLayout.getVisibility());
        install("com.example.dave", "Dave", "1", 100, false, 4000L);
        // The package broadcasts are what the list follows; changing the package manager alone
        // does not reload it.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.dave");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.beta");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.beta");
        // the apps-changed events reload the open list, which also ends the selection
        waitFor(() -> mg.actionLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, mg.actionLayout.getVisibility());
        // Dave, the newest at 4000, goes first, and the deleted Beta is gone.
        assertEquals("Dave Cara Alpha Sys", names(mg));

        // The search matches substrings of the label: "ar" matches only Cara.
        mg.searchEdit.setText("ar");
        assertEquals("Cara", names(mg));
        mg.searchEdit.setText("zz");
        // With no match, the empty view takes the place of the list.
        assertEquals(View.VISIBLE, mg.emptyView.getVisibility());
        assertEquals(View.GONE, mg.appListView.getVisibility());
        // Clearing the search brings back the full list.
        mg.searchDeleteButton.performClick();
        assertEquals(View.VISIBLE, mg.appListView.getVisibility());
        // the removed app stays out of the list
        assertEquals("Dave Cara Alpha Sys", names(mg));
    }

    @Test
    public void rowDialogOpensAppsAndUninstallsUserAppsOnly() throws Exception {
        install("com.example.alpha", "Alpha", "1.2", 1000, false, 2000L);
        install("com.example.sys", "Sys", "9", 100, true, 0L);
        syncAtStart();
        BearMg mg = open();

        ViewGroup items = tap(mg, "Sys");
        assertEquals(3, items.getChildCount());
        assertEquals("Uninstall", ((TextView) items.getChildAt(1).findViewById(R.id.action_text)).getText());
        // For a system app the uninstall item is dimmed to alpha 0.2, and clicking it starts
        // nothing.
        assertEquals(0.2f, items.getChildAt(1).findViewById(R.id.action_layout).getAlpha(), 0f);
        items.getChildAt(1).performClick();
        assertNull(shadowOf(mg).getNextStartedActivity());
        // The dialog is dismissed by hand so that the next tap finds the dialog for Alpha.
        ShadowDialog.getLatestDialog().dismiss();

        tap(mg, "Alpha").getChildAt(1).performClick();
        Intent uninstall = shadowOf(mg).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.alpha", uninstall.getDataString());
        // For a user app the dialog closes itself after starting ACTION_DELETE with a package:
        // URI.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Item 0 on the app's own row starts SheepGd.
        tap(mg, own()).getChildAt(0).performClick();
        assertEquals(SheepGd.class.getName(), shadowOf(mg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshRebuildsTheTableAndKeepsTheAppsFlags() throws Exception {
        install("com.example.alpha", "Alpha", "1.2", 1000, false, 2000L);
        syncAtStart();
        // The locked flag is written straight into the provider so that the test can check the
        // refresh keeps it.
        ContentValues locked = new ContentValues();
        locked.put("APP_IS_LOCKED", 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(AppsProvider.contentUri, locked,
                "PACKAGE_NAME = ?", new String[]{"com.example.alpha"});
        // installed while no broadcast reached the app
        install("com.example.quiet", "Quiet", "1", 100, false, 3000L);
        // Quiet is missing because no broadcast was sent, so the table knows nothing of it until
        // the refresh.
        BearMg mg = open();
        assertEquals("Alpha", names(mg));

        shadowOf(mg).clickMenuItem(R.id.menu_backup_refresh);
        waitFor(() -> mg.appListView.getVisibility() == View.VISIBLE && names(mg).contains("Quiet"));
        assertEquals("Quiet Alpha", names(mg));
        // The rebuilt table still marks Alpha as locked.
        assertEquals(1, count("PACKAGE_NAME = ? AND APP_IS_LOCKED = ?", "com.example.alpha", "1"));
    }

    /** Opens the app manager as the home tile does and waits for its list. */
    static BearMg open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BearMg mg = Robolectric.buildActivity(BearMg.class, new Intent(app, BearMg.class)).setup().get();
        // open returns only after the list becomes visible, that is, after the first load has
        // finished.
        waitFor(() -> mg.appListView.getVisibility() == View.VISIBLE);
        return mg;
    }

    /** Lets background work and the main looper run until the condition holds (at most 5 s). */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of a 5 ms sleep plus 10 ms of looper time, about 2.5 s of real time and
        // 5 s of looper clock; it does not fail on timeout, the caller's assertions do.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            // The sleep gives background threads time to run, and idleFor moves the looper clock
            // on so that delayed posts also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A last idle runs whatever the final round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every row of the list, laid out on a tall enough screen. */
    static List<View> children(ListView list) {
        // ListView creates child views only for the rows that fit, so a 1000 by 3000 layout makes
        // room for every row of these small lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The names the list shows, but for this app itself. */
    static String names(BearMg mg) {
        List<String> names = new ArrayList<>();
        for (View row : children(mg.appListView)) {
            TextView name = row.findViewById(R.id.name);
            // Rows without a name view are skipped along with the app's own row, so the string
            // holds only the test's apps.
            if (name != null && !name.getText().toString().equals(own())) {
                names.add(name.getText().toString());
            }
        }
        return String.join(" ", names);
    }

    static String own() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    static View row(BearMg mg, String name) {
        for (View row : children(mg.appListView)) {
            TextView text = row.findViewById(R.id.name);
            if (text != null && text.getText().toString().equals(name)) {
                return row;
            }
        }
        // An AssertionError makes a missing row fail the test with the name it looked for.
        throw new AssertionError(name + " not listed");
    }

    /** Taps the app's row and returns the items of the dialog it opens. */
    static ViewGroup tap(BearMg mg, String name) {
        // Idling first applies any pending list update before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        row(mg, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's item order is what callers rely on: 0 starts SheepGd for this app, 1 is
        // Uninstall and 2 starts a backup.
        return ShadowDialog.getLatestDialog().findViewById(R.id.layout);
    }
}
