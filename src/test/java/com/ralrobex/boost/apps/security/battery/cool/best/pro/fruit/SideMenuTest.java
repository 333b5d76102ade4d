/*
 * Drives the Panda home screen's drawer by clicking the toolbar's ImageButton. The test rewrites
 * the CPU sensor file and waits with HomeJobsTest.await for the displayed temperature to follow.
 * The temperature must update while the drawer is open and freeze once it closes. Each row is then
 * clicked with the drawer reopened, and the test checks the activity, action or dialog that
 * follows. A second test clicks rows and then destroys home at once, and expects no activity to
 * start.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.FoxLF;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HomeJobsTest;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseCC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.Panda;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.SheepDI;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.SheepSet;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.TigerGd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/** Side menu: opened from the toolbar, a live CPU temperature while open, and a screen behind each row. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * The CPU sensor file the temperature reader found before, in millidegrees Celsius. It is
     * replaced whole, so a read while the menu refreshes never sees it empty.
     */
    public static void sensor(Application app, String milli) throws Exception {
        File file = new File(app.getFilesDir(), "cpu_temp");
        File next = new File(app.getFilesDir(), "cpu_temp.next");
        try (FileWriter out = new FileWriter(next)) {
            out.write(milli + "\n");
        }
        // The new content is written to a side file and renamed over the old one in one step; the
        // assert fails if the rename does not succeed.
        assertTrue(next.renameTo(file));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cpu_temp_file_path", file.getPath()).commit();
    }

    private static void idle(long ms) throws InterruptedException {
        // The condition is always false, so await runs the full ms / 50 rounds; for example 2500
        // gives 50 rounds.
        HomeJobsTest.await((int) (ms / 50), () -> false);
    }

    private static void toolbarIcon(Panda panda) {
        ViewGroup toolbar = (ViewGroup) panda.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar; each call toggles the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void opensFromToolbarShowsLiveCpuTemperatureAndEachRowOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sensor(app, "45000");
        final Panda panda = Robolectric.buildActivity(Panda.class).setup().get();
        // 45000 millidegrees shows as "45℃".
        assertTrue(HomeJobsTest.await(() -> HomeJobsTest.text(panda, R.id.cpu_temp_num).equals("45\u2103")));
        toolbarIcon(panda);
        assertTrue(panda.isDrawerOpen());
        sensor(app, "52000");
        // The new value is written while the drawer is open, and the label must follow it to
        // "52℃".
        assertTrue(HomeJobsTest.await(() -> HomeJobsTest.text(panda, R.id.cpu_temp_num).equals("52\u2103")));
        toolbarIcon(panda);
        assertFalse(panda.isDrawerOpen());
        sensor(app, "60000");
        idle(2500);
        // After the drawer closes, 60000 is written and 2.5 s pass, yet the label still reads
        // "52℃", so refreshing stops while the drawer is closed.
        assertEquals("52\u2103", HomeJobsTest.text(panda, R.id.cpu_temp_num));

        int[] rows = {R.id.slide_menu_item_ntf_cleaner, R.id.slide_menu_item_cooler, R.id.slide_menu_item_large_file,
                R.id.slide_menu_item_device_info, R.id.slide_menu_item_setting, R.id.slide_menu_item_feedback, R.id.slide_menu_item_rateus};
        // Only the first five rows have a screen class to match. Feedback is checked by its mail
        // action, and rate us by the dialog it shows.
        Class<?>[] screens = {TigerGd.class, HorseCC.class, FoxLF.class, SheepDI.class, SheepSet.class};
        Intent[] opened = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Each row click closes the drawer, so it is reopened before every row; idling 400 ms
            // lets the delayed start happen.
            toolbarIcon(panda);
            panda.findViewById(rows[i]).performClick();
            assertFalse(panda.isDrawerOpen());
            idle(400);
            opened[i] = shadowOf(panda).getNextStartedActivity();
            if (i < screens.length) {
                assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
            }
        }
        assertEquals("slide_menu", opened[0].getStringExtra("page_from"));
        assertEquals("cooler", opened[1].getStringExtra("target"));
        assertEquals(Intent.ACTION_SENDTO, opened[5].getAction());
        assertTrue(opened[5].getStringExtra(Intent.EXTRA_SUBJECT).startsWith(
                app.getString(R.string.feedback_email_subject, app.getString(R.string.app_name))));
        // Rate us: five stars lead to the submit dialog, and that to the store.
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.raingbar)).setRating(5f);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent store = shadowOf(panda).getNextStartedActivity();
        // Five stars and the positive button lead to a store intent built for this app's package
        // name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        // Rating through the side menu leaves clean_times at 2000, the same value the home rating
        // prompt leaves.
        assertEquals(2000, app.getSharedPreferences("sort", 0).getInt("clean_times", 0));
    }

    @Test
    public void aRowTappedJustBeforeHomeClosesOpensNothing() throws Exception {
        ActivityController<Panda> controller = Robolectric.buildActivity(Panda.class).setup();
        Panda panda = controller.get();
        for (int row : new int[]{R.id.slide_menu_item_cooler, R.id.slide_menu_item_device_info}) {
            toolbarIcon(panda);
            panda.findViewById(row).performClick();
        }
        // Both row clicks happen just before home is paused, stopped and destroyed; after 400 ms
        // nothing must have started.
        controller.pause().stop().destroy();
        idle(400);
        assertEquals(null, shadowOf(panda).getNextStartedActivity());
    }
}
