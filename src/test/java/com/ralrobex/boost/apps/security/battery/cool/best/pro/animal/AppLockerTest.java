/*
 * Follows first use of the app locker from the home tile through to a running service that locks
 * the chosen app. Chat is added as recommended, Game as a plain app, usage access starts out not
 * granted, and AppLockService is started from the application's queued intent. In BearSMg the
 * recommended app comes ticked. Locking first requires a pattern in CarrotPt, drawn twice, and
 * then a pass through the CarrotUAG guide to the usage-access settings. The list then switches
 * between locked and unlocked apps, and bringing each app to the front checks the service's lock
 * list.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.LockerFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.LockerFixture.Front;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.AppLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLockerTest {

    @Test
    public void firstUsePicksAppsSetsThePatternGrantsAccessThenLocksAndUnlocksApps() {
        Application app = RuntimeEnvironment.getApplication();
        addApp(app, "com.example.chat", "Chat", "APP_IS_RECOMMENDED_LOCK");
        addApp(app, "com.example.game", "Game");
        // MODE_DEFAULT leaves usage access ungranted, which is why the guide screen appears after
        // the pattern.
        usageAccess(app, AppOpsManager.MODE_DEFAULT);
        // the lock service, as the app's start started it
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Front front = new Front(app);
        try {
            // the home's app locker tile: every app, the recommended one ticked
            BearSMg.start(app, false);
            // BearSMg.start only records an activity intent on the application; the activity is
            // built here from that intent.
            ActivityController<BearSMg> page = Robolectric.buildActivity(BearSMg.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            BearSMg locker = page.get();
            View progress = locker.findViewById(R.id.init_apk_progress_layout);
            // The list loads in the background, and the progress layout turning GONE marks the end
            // of each load.
            waitFor(() -> progress.getVisibility() == View.GONE);
            ListView list = locker.findViewById(R.id.file_manager_lv);
            assertEquals(Arrays.asList("Chat", "Game"), names(list));
            assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
            // The button counts the ticked apps: the one recommended app gives "Lock apps (1)".
            assertEquals("Lock apps (1)", text(locker.getWindow().getDecorView(), R.id.lock_app_num));

            // no pattern yet: the pattern screen takes one, drawn twice
            locker.findViewById(R.id.lock_btn_layout).performClick();
            Intent setup = shadowOf(locker).getNextStartedActivity();
            // With no pattern stored, the lock button starts CarrotPt with ACTION_SETUP instead of
            // locking.
            assertEquals(CarrotPt.ACTION_SETUP, setup.getAction());
            CarrotPt pattern = Robolectric.buildActivity(CarrotPt.class, setup).setup().get();
            draw(pattern.patternView, 0, 1, 2, 5, 8);
            assertEquals("Draw the pattern again to confirm", pattern.infoText.getText().toString());
            draw(pattern.patternView, 0, 1, 2, 5, 8);
            assertTrue(pattern.isFinishing());

            // then the usage-access guide; the user grants access in the system settings
            CarrotUAG guide = Robolectric.buildActivity(CarrotUAG.class, shadowOf(locker).getNextStartedActivity())
                    .setup().get();
            guide.findViewById(R.id.lock_guide_btn_layout).performClick();
            // The guide opens the system usage-access settings with startActivityForResult, so the
            // result comes back to the guide.
            Intent settings = shadowOf(guide).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
            // Access is granted before the result arrives and the result code is RESULT_CANCELED,
            // so the guide must go by the granted mode, not by the result code, when it finishes.
            usageAccess(app, AppOpsManager.MODE_ALLOWED);
            shadowOf(guide).receiveResult(settings, Activity.RESULT_CANCELED, null);
            assertTrue(guide.isFinishing());

            // the ticked app is locked; the other list locks another one; a tap unlocks
            waitFor(() -> progress.getVisibility() == View.GONE);
            // After the guide, the list shows only the locked apps, which is just the ticked Chat.
            assertEquals(Collections.singletonList("Chat"), names(list));
            // A fresh view for position 0 is taken from the adapter and clicked; this switches the
            // page to the unlocked apps, where only Game remains.
            list.getAdapter().getView(0, null, list).performClick();
            waitFor(() -> progress.getVisibility() == View.GONE);
            assertEquals(Collections.singletonList("Game"), names(list));
            tapRow(list, "Game");
            assertEquals("Game locked", ShadowToast.getTextOfLatestToast());
            // The home button returns to the locked list, where a tap on Chat unlocks it.
            shadowOf(locker).clickMenuItem(android.R.id.home);
            waitFor(() -> progress.getVisibility() == View.GONE);
            tapRow(list, "Chat");
            assertEquals("Chat unlocked", ShadowToast.getTextOfLatestToast());
            // Pausing the page finishes the locker, which is asserted on the next line.
            page.pause();
            assertTrue(locker.isFinishing());

            // the running service has the new lock list
            front.bring("com.example.chat");
            // Chat was unlocked, so it gets no overlay; Game was locked from the other list, so
            // its overlay shows its name.
            assertNull(overlay(app));
            front.bring("com.example.game");
            assertEquals("Game", text(overlay(app), R.id.pattern_app_name));
        } finally {
            front.close();
            service.destroy();
        }
    }

    /**
     * Sets the usage-stats app-op for this process's uid and package. It is package-private so
     * that other tests in the package can use it.
     */
    static void usageAccess(Application app, int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }
}
