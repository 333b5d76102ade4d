/*
 * Each test installs a home-screen shortcut through AppUtils and reads the install broadcast. It
 * resolves the shortcut's launch intent and builds the target popup from it. It then idles until
 * PssActivityManagerShadow has recorded the stopped packages and the done dialog is visible. setUp
 * registers the running services and their PSS per pid with that shadow. It also clears the
 * shadow's static killed list, which would otherwise carry over between tests.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.PhoneBoostTest.idleUntil;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.PhoneBoostTest.ignore;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.PhoneBoostTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The one-tap boost (HorseBSC) and the memory-clean popup (HorseMC), started from the home-screen
 * shortcuts the app installs. Fewer than six processes are visible, so both go by the running
 * services: two user apps (40 MB and 20 MB), one on the ignore list, and this app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PssActivityManagerShadow.class)
public class OneTapBoostTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PssActivityManagerShadow.killed.clear();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
        services.add(service("com.example.game", 21, 40 * 1024));
        services.add(service("com.example.chat", 22, 20 * 1024));
        services.add(service("com.example.notes", 23, 30 * 1024));
        services.add(service(app.getPackageName(), 24, 10 * 1024));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
        // Notes is ignored, so only game and chat, the USER_APPS set compared below, may be
        // stopped.
        ignore(app, "com.example.notes");
    }

    ActivityManager.RunningServiceInfo service(String pkg, int pid, int pssKb) {
        // This app's own pid gets only a PSS size, while other packages are also registered
        // through run.
        if (pkg.equals(app.getPackageName())) {
            PssActivityManagerShadow.pssKbByPid.put(pid, pssKb);
        } else {
            PssActivityManagerShadow.run(app, pkg, 0, pid, pssKb);
        }
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(pkg, pkg + ".SyncService");
        service.pid = pid;
        return service;
    }

    /** The launch intent of the shortcut that the app asked the launcher to install. */
    Intent shortcutLaunch(Class<? extends Activity> target) {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Reads the newest broadcast, so it must follow the shortcut call directly. The launch
        // intent must resolve to the target and be exported, so a launcher outside the app can
        // start it.
        Intent install = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent launch = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        ResolveInfo resolved = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(target.getName(), resolved.activityInfo.name);
        assertTrue(resolved.activityInfo.exported);
        return launch;
    }

    @Test
    public void oneTapShortcutStopsBackgroundAppsAndShowsTheFreedSize() throws Exception {
        AppUtils.addOneTapBoostShortcut(app);
        HorseBSC popup = Robolectric.buildActivity(HorseBSC.class, shortcutLaunch(HorseBSC.class)).setup().get();
        // The two kills are game and chat; notes is ignored and this app keeps running. Their 40 *
        // 1024 + 20 * 1024 KB are shown as "60 MB".
        idleUntil(() -> PssActivityManagerShadow.killed.size() == 2);
        idleUntil(() -> popup.findViewById(R.id.done_dialog).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(PhoneBoostTest.USER_APPS, new HashSet<String>(PssActivityManagerShadow.killed));
        assertEquals(app.getString(R.string.process_clean_done_title, "2", "60 MB"), text(popup, R.id.clean_process_size));
        assertFalse(AppUtils.canClean(app));
        popup.findViewById(R.id.clean_process_close_btn).performClick();
        assertTrue(popup.isFinishing());

        // a second tap within the minute spins shorter, stops nothing and says all is well
        PssActivityManagerShadow.killed.clear();
        HorseBSC again = Robolectric.buildActivity(HorseBSC.class, shortcutLaunch(HorseBSC.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(app.getString(R.string.process_clean_done_title2), text(again, R.id.clean_process_size));
        assertTrue(PssActivityManagerShadow.killed.isEmpty());
    }

    @Test
    public void memoryCleanShortcutStopsBackgroundAppsClearsCachesAndShowsTheFreedSize() throws Exception {
        File cache = new File(app.getCacheDir(), "thumbs.tmp");
        try (RandomAccessFile file = new RandomAccessFile(cache, "rw")) {
            // The cache file is 2560 KB, 2.5 MB. The popup reports only this cleared cache, not
            // the 60 MB of stopped apps.
            file.setLength(2560 * 1024);
        }
        AppUtils.createCleanShortcut(app);
        HorseMC popup = Robolectric.buildActivity(HorseMC.class, shortcutLaunch(HorseMC.class)).setup().get();
        // Waits for all three results: both kills, the cache file deleted and cleanedSize above
        // zero.
        idleUntil(() -> PssActivityManagerShadow.killed.size() == 2 && !cache.exists() && popup.cleanedSize > 0);
        idleUntil(() -> popup.findViewById(R.id.done_dialog).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(PhoneBoostTest.USER_APPS, new HashSet<String>(PssActivityManagerShadow.killed));
        assertEquals(app.getString(R.string.process_clean_done_popup_title, "2.5 MB"), text(popup, R.id.clean_process_size));
        popup.findViewById(R.id.done_dialog).performClick();
        assertTrue(popup.isFinishing());

        // closed at once, or after the 500 ms fade (its first frame comes about 100 ms in) but
        // before the particles start 300 ms later: nothing goes on animating the closed popup.
        // Frames now come only as time passes, in 50 ms steps.
        ShadowChoreographer.setPaused(true);
        // With a 100 ms first frame and a 500 ms fade, the fade ends near 600 ms, and the
        // particles start near 900 ms. Closing at 0 comes before the first frame, and 700 falls
        // between the fade's end and the particles. Both are multiples of 50, so the destroy lands
        // exactly on ms == closeAfter.
        for (long closeAfter : new long[]{0, 700}) {
            ActivityController<HorseMC> early = Robolectric.buildActivity(HorseMC.class, shortcutLaunch(HorseMC.class)).setup();
            // Runs 1000 ms past the close so any animation still scheduled would have begun.
            for (long ms = 0; ms < closeAfter + 1000; ms += 50) {
                if (ms == closeAfter) {
                    early.pause().stop().destroy();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertNull(early.get().particleAnimator);
            assertTrue(early.get().rotateAnimator == null || !early.get().rotateAnimator.isRunning());
        }
    }
}
