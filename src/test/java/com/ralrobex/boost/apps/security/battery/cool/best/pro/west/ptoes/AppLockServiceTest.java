/*
 * Robolectric tests of the app lock service. The first sends the boot broadcast, checks that it
 * starts AppLockService, starts the service with that intent, and checks the pattern overlay for a
 * locked app in front: it refuses a wrong pattern, closes on the saved one and comes back once the
 * app is left. The second holds the lock of the service's monitorThread so that the thread is
 * BLOCKED while screen-off and screen-on arrive. It then checks that a locked app in front still
 * gets its overlay.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.LockerFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.LockerFixture.Front;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {

    @Test
    public void aLockedAppInFrontAsksForThePatternAndOnlyTheSavedOneUnlocksIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Chat is locked and Game is not, so Game is the app switched to later without an overlay
        // appearing.
        addApp(app, "com.example.chat", "Chat", "APP_IS_LOCKED");
        addApp(app, "com.example.game", "Game");
        // The saved pattern is cells 0, 1, 2, 5, 8; the wrong one drawn later is its first four
        // cells, so a prefix of the right pattern must be refused.
        setPattern(app, 0, 1, 2, 5, 8);
        app.getSharedPreferences("deepclearclean", 0).edit().putBoolean("apps_locker_initialized", true).commit();

        // after boot the receiver starts the lock service
        shadowOf(app).clearStartedServices();
        // Started services were cleared just before, so the next started service can only come
        // from handling this broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric runs receivers on the main looper, so idling it is what delivers the
        // broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), start.getComponent().getClassName());
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class, start)
                .create().startCommand(0, 1);
        Front front = new Front(app);
        try {
            front.bring("com.example.chat");
            View overlay = overlay(app);
            assertEquals("Chat", text(overlay, R.id.pattern_app_name));
            View pad = overlay.findViewById(R.id.alp_42447968_view_lock_pattern);

            // a wrong pattern is refused and the overlay stays
            draw(pad, 0, 1, 2, 5);
            waitFor(() -> "Try again".equals(text(overlay, R.id.alp_42447968_textview_info)));
            assertEquals("Wrong pattern", text(overlay, R.id.error_text));
            assertNotNull(overlay(app));

            draw(pad, 0, 1, 2, 5, 8);
            waitFor(() -> overlay(app) == null);
            assertEquals("Unlocked. Relock delay: Immediately", ShadowToast.getTextOfLatestToast());

            // the unlocked app stays open; once left, it locks again at once (the default delay)
            front.bring("com.example.game");
            assertNull(overlay(app));
            front.bring("com.example.chat");
            assertNotNull(overlay(app));
        } finally {
            front.close();
            service.destroy();
        }
    }

    @Test
    public void aScreenOnThatComesAsTheMonitorGoesToWaitStillWakesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addApp(app, "com.example.chat", "Chat", "APP_IS_LOCKED");
        setPattern(app, 0, 1, 2, 5, 8);
        app.getSharedPreferences("deepclearclean", 0).edit().putBoolean("apps_locker_initialized", true).commit();
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        // Reads the private field monitorThread by reflection, so renaming that field breaks this
        // test.
        Field field = AppLockService.class.getDeclaredField("monitorThread");
        field.setAccessible(true);
        Thread monitor = (Thread) field.get(service.get());
        Front front = new Front(app);
        try {
            // the screen goes off and the monitor, past its paused check, reaches the lock it waits
            // on just as the screen comes on again
            synchronized (monitor) {
                // While this block holds the thread object's lock, the monitor thread cannot enter
                // a block synchronized on that object and shows as BLOCKED.
                app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
                shadowOf(Looper.getMainLooper()).idle();
                // Waits up to 500 times 10 ms, about five seconds.
                for (int i = 0; i < 500 && monitor.getState() != Thread.State.BLOCKED; i++) {
                    Thread.sleep(10);
                }
                assertEquals(Thread.State.BLOCKED, monitor.getState());
                // Screen-on is sent while the thread is still BLOCKED; the lock is released only
                // when this block ends.
                app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
                shadowOf(Looper.getMainLooper()).idle();
            }
            front.bring("com.example.chat");
            assertNotNull(overlay(app));
        } finally {
            front.close();
            service.destroy();
        }
    }
}
