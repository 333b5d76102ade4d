/*
 * Drives the app locker's settings end to end and checks that each change reaches an
 * AppLockService that is already running. Setup adds two fake apps with Chat already locked,
 * stores a pattern and marks the locker initialized in the "deepclearclean" preferences. It then
 * starts the service from the intent the application queued. The test sets the relock delay, hides
 * the pattern track and replaces the pattern through CarrotSt and CarrotPt, then uses Front to
 * bring apps to the front and inspects the overlay. The finally block closes Front and destroys
 * the service whether or not an assertion failed.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.LockerFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.LockerFixture.Front;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.AppLockService;

import haibison.android.lockpattern.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockSettingsTest {

    @Test
    public void newPatternRelockDelayAndHiddenTrackReachTheLockService() {
        Application app = RuntimeEnvironment.getApplication();
        addApp(app, "com.example.chat", "Chat", "APP_IS_LOCKED");
        addApp(app, "com.example.game", "Game");
        setPattern(app, 0, 1, 2, 5, 8);
        // commit writes synchronously, so the flag is stored before the service is built from the
        // next line.
        app.getSharedPreferences("deepclearclean", 0).edit().putBoolean("apps_locker_initialized", true).commit();
        // The service is built from the intent the application queued when it started, then
        // created and given a start command.
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Front front = new Front(app);
        try {
            // the locker's "settings" menu
            CarrotSt settings = Robolectric.buildActivity(CarrotSt.class, new Intent(app, CarrotSt.class)).setup().get();
            TextView delay = settings.findViewById(R.id.delay_relock_value);
            assertEquals("Immediately", delay.getText().toString());
            settings.findViewById(R.id.delay_relock_item).performClick();
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            // Item 2 of the picker is the 15-second choice; reordering the choices would change
            // this index.
            shadowOf(picker).clickOnItem(2);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("15 seconds", delay.getText().toString());
            // The hide-track switch is toggled here and later read back from the overlay's pad as
            // hideTrack.
            settings.findViewById(R.id.hide_lock_switcher).performClick();

            // change the pattern: the old one first (a wrong one is refused), then the new one twice
            settings.findViewById(R.id.change_pattern_it).performClick();
            CarrotPt change = Robolectric.buildActivity(CarrotPt.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            // A wrong old pattern must be refused before the screen asks for a new one.
            draw(change.patternView, 0, 1, 2);
            assertEquals("Wrong pattern", change.infoText.getText().toString());
            draw(change.patternView, 0, 1, 2, 5, 8);
            assertEquals("Draw an unlock pattern", change.infoText.getText().toString());
            // The new pattern is drawn twice to confirm it, and a matching pair finishes the
            // activity.
            draw(change.patternView, 6, 7, 8, 5);
            draw(change.patternView, 6, 7, 8, 5);
            assertTrue(change.isFinishing());

            // the overlay hides the track and takes only the new pattern
            front.bring("com.example.chat");
            // The overlay's pad reflects the switch set above, which shows the service picked up
            // the change.
            LockPatternView pad = overlay(app).findViewById(R.id.alp_42447968_view_lock_pattern);
            assertTrue(pad.hideTrack);
            draw(pad, 0, 1, 2, 5, 8);
            // The old pattern now gets "Try again", which proves the running service uses the
            // newly stored pattern.
            waitFor(() -> "Try again".equals(text(overlay(app), R.id.alp_42447968_textview_info)));
            draw(pad, 6, 7, 8, 5);
            waitFor(() -> overlay(app) == null);
            // The unlock toast names the relock delay chosen in the picker.
            assertEquals("Unlocked. Relock delay: 15 seconds", ShadowToast.getTextOfLatestToast());

            // back within 15 s the app stays open, until the screen goes off and on again
            front.bring("com.example.game");
            front.bring("com.example.chat");
            assertNull(overlay(app));
            // Turning the screen off and on again ends the relock grace, so Chat locks again at
            // once.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            waitFor(() -> overlay(app) != null);
        } finally {
            front.close();
            service.destroy();
        }
    }
}
