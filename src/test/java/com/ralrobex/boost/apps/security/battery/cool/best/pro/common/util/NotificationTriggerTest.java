/*
 * Tests the app's notification reminders. They are fired either by running the main looper past
 * launch or by calling NotificationScheduler.NotificationTrigger.onTrigger directly with a
 * Trigger. Each test reads the posted notification from the shadow NotificationManager by id,
 * sends its contentIntent and checks which activity starts with which extras. Battery state comes
 * from a sticky ACTION_BATTERY_CHANGED broadcast, CPU temperature from a temp file whose path is
 * stored in default preferences, and the hour from the JVM's default time zone, which is restored
 * afterwards. The last test turns two reminders off in SheepSet and expects nothing to be posted.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.BearSMg;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseBt;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseCC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseJC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.SheepSet;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.StatusHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.NotificationInterceptTest;
import com.fw.basemodules.task.NotifyTask;
import com.fw.basemodules.trigger.task.Trigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationTriggerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system notification manager; getNotification(id) gives null when nothing is
     * posted under that id.
     */
    private final ShadowNotificationManager shade =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private void trigger(Trigger trigger) {
        // A new scheduler is built for every call and the trigger's own key is passed, so calls
        // share no scheduler state.
        new NotificationScheduler.NotificationTrigger(new NotificationScheduler(app)).onTrigger(trigger, trigger.key);
    }

    /** The user taps the notification; the screen it opens. */
    private Intent tap(Notification notification) throws Exception {
        // send() delivers the PendingIntent, and idling runs whatever it posts to the main looper
        // before the started activity is read; the result is null if no activity was started.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void lowBattery() {
        // Sent sticky, so code that reads battery state later still sees 15 of 100, that is 15 %,
        // with plugged 0, that is unplugged.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
    }

    @Test
    public void engineShowsTheJunkOrBoostReminderThatOpensItsScreenAndClearsWhenDismissed() throws Exception {
        // Runs 61 s of main-looper time past launch, so the reminder scheduled at startup gets
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        // Either reminder may be posted. The test takes 119 if it is present and otherwise 220,
        // and checks the screen that matches below.
        int id = shade.getNotification(119) != null ? 119 : 220;
        Notification reminder = shade.getNotification(id);
        assertTrue(StatusHelper.isShown(app, id));
        Intent screen = tap(reminder);
        // The extra begins with the id and an underscore, for example "119_" when id is 119.
        assertTrue(screen.getStringExtra("from_notification").startsWith(id + "_"));
        if (id == 119) {
            assertEquals(HorseJC.class.getName(), screen.getComponent().getClassName());
            assertEquals("clean", screen.getStringExtra("target"));
        } else {
            assertEquals(HorseBt.class.getName(), screen.getComponent().getClassName());
            assertTrue(screen.getBooleanExtra("ignore_time", false));
        }

        // Dismissing sends deleteIntent; after the looper idles, StatusHelper must no longer
        // report the id as shown.
        reminder.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StatusHelper.isShown(app, id));
    }

    @Test
    public void appsLockerReminderShowsTheRecommendedAppsAndOpensTheLocker() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone where it is now 21:00 or later, the reminder's hour
            int offset = 21 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
            // Example: at 15:00 UTC the offset is 6, so UTC+6 reads 21:00. At 02:00 UTC it is 19,
            // which is over 12 and becomes -5, giving 21:00 the day before. Minutes are ignored,
            // so local time is 21:mm.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
            // Four packages are installed so that the big view has icons to fill; the fourth icon
            // slot must end up with a drawable.
            for (String pkg : new String[]{"com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android"}) {
                NotificationInterceptTest.install(pkg, false);
            }
            // Backdates the stored first-launch time by exactly one day (86400000 ms) before the
            // trigger fires.
            app.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit()
                    .putLong("SP_FIRST_LAUNCHER_TIME", System.currentTimeMillis() - 86400000L).commit();

            trigger(new Trigger(1));

            Notification reminder = shade.getNotification(115);
            // bigContentView is inflated the way the status bar would show it, then the fourth app
            // icon is checked for a drawable.
            assertNotNull(((ImageView) reminder.bigContentView.apply(app, null).findViewById(R.id.app_icon_4)).getDrawable());
            Intent screen = tap(reminder);
            assertEquals(BearSMg.class.getName(), screen.getComponent().getClassName());
            assertEquals(2, screen.getIntExtra("PAGE_TARGET", 0));
            assertEquals("apps_locker", screen.getStringExtra("target"));
            assertEquals("115", screen.getStringExtra("from_notification"));
        } finally {
            // The default zone is JVM-wide, so it is restored in finally even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void overheatAndLowBatteryRemindersOpenTheCoolerAndTheBoost() throws Exception {
        lowBattery();
        File sensor = File.createTempFile("cpu", "temp");
        // 65000 uses the millidegree format described for SideMenuTest.sensor, so it reads as 65
        // °C.
        Files.write(sensor.toPath(), "65000\n".getBytes());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cpu_temp_file_path", sensor.getPath()).commit();
        // The same Trigger instance is kept so that its status can be checked after both reminders
        // have shown.
        Trigger trigger = new Trigger(10);

        trigger(trigger);
        Notification lowBattery = shade.getNotification(121);
        Intent boost = tap(lowBattery);
        assertEquals(HorseBt.class.getName(), boost.getComponent().getClassName());
        assertEquals("121", boost.getStringExtra("from_notification"));
        assertTrue(boost.getBooleanExtra("ignore_time", false));

        // the temperature is read five minutes later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The temperature read can finish off the main thread and post back, so the loop sleeps
        // and idles up to 300 × 10 ms = 3 s until id 210 appears.
        for (int i = 0; i < 300 && shade.getNotification(210) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent cooler = tap(shade.getNotification(210));
        assertEquals(HorseCC.class.getName(), cooler.getComponent().getClassName());
        assertEquals("cooler", cooler.getStringExtra("target"));
        assertTrue(cooler.getStringExtra("from_notification").startsWith("210_1"));
        // The Trigger passed in must end with its status set to STATUS_SHOWN.
        assertEquals(NotifyTask.STATUS_SHOWN, trigger.status);
    }

    @Test
    public void remindersSwitchedOffInSettingsStaySilent() throws Exception {
        SheepSet settings = Robolectric.buildActivity(SheepSet.class).setup().get();
        // Clicking each switch once turns the boost and junk reminders off before any trigger
        // fires.
        settings.findViewById(R.id.boost_reminder_switcher).performClick();
        settings.findViewById(R.id.junk_reminder_switcher).performClick();
        lowBattery();

        // Both triggers fire with low battery set, and 10 minutes of looper time also covers the
        // five-minute temperature read; the shade must stay empty.
        trigger(new Trigger(4));
        trigger(new Trigger(10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(shade.getAllNotifications().isEmpty());
    }
}
