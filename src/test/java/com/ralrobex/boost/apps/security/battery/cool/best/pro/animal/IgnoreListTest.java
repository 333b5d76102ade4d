/*
 * Checks the ignore-list screen BearSMg and how it ties to the boost. The screen must close when
 * opened without a PAGE_TARGET, and otherwise list the ignored apps, add and remove them by taps.
 * Afterwards the boost's running-app lookup must leave out whatever is ignored. Apps are installed
 * through LockerFixture helpers. Each list change is awaited by polling until the progress layout
 * is gone.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.LockerFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListTest {

    @Test
    public void withoutAPageTargetTheScreenClosesWithoutSettingUp() {
        Application app = RuntimeEnvironment.getApplication();
        addApp(app, "com.example.chat", "Chat");
        BearSMg screen = Robolectric.buildActivity(BearSMg.class, new Intent(app, BearSMg.class)).setup().get();
        assertTrue(screen.isFinishing());
        // listView staying null shows the screen finished before building its list.
        assertNull(screen.listView);
    }

    @Test
    public void showsAddsAndRemovesIgnoredAppsAndTheBoostLeavesThemAlone() {
        Application app = RuntimeEnvironment.getApplication();
        // The IS_CLEAN_WHITE argument puts Chat on the ignore list from the start, as the first
        // list read shows; Game is only installed.
        addApp(app, "com.example.chat", "Chat", "IS_CLEAN_WHITE");
        addApp(app, "com.example.game", "Game");

        // the home menu's "ignore list" entry
        BearSMg screen = Robolectric.buildActivity(BearSMg.class,
                new Intent(app, BearSMg.class).putExtra("PAGE_TARGET", 1)).setup().get();
        View progress = screen.findViewById(R.id.init_apk_progress_layout);
        waitFor(() -> progress.getVisibility() == View.GONE);
        ListView list = screen.findViewById(R.id.file_manager_lv);
        assertEquals("Ignore List", screen.getTitle().toString());
        assertEquals(Collections.singletonList("Chat"), names(list));

        // the header opens the apps that can be added; a tap adds one
        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals("Add to Ignore List", screen.getTitle().toString());
        // Only apps not yet ignored are offered, so Game is the sole entry.
        assertEquals(Collections.singletonList("Game"), names(list));
        tapRow(list, "Game");
        assertEquals("Game added to the Ignore List", ShadowToast.getTextOfLatestToast());

        // back returns to the ignore list, which now holds both; a tap removes one
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Chat", "Game"), names(list));
        tapRow(list, "Chat");
        assertEquals("Chat removed from the Ignore List", ShadowToast.getTextOfLatestToast());

        // the boost's list of running apps skips the ignored one
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
        for (String packageName : new String[]{"com.example.chat", "com.example.game"}) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(packageName, packageName + ".Sync");
            services.add(service);
        }
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(services);
        // Game is now ignored and Chat was removed, so only Chat's package is left in the result.
        assertEquals(Collections.singleton("com.example.chat"), MemoryUtils.getRunningAppPackages(app, true));
    }
}
