/*
 * Drives the junk-clean screen HorseJC under Robolectric. Each test writes real files to the
 * emulated internal and external storage, opens the screen and waits for its scan to settle. It
 * then clicks and checks three things: the files left on disk, the "deepclearclean" shared
 * preferences, and the intent sent on to HorseBtF. Setup binds AgCS in-process, so the screen's
 * bindService reaches a live binder. The shadowed ActivityManager gives every measured process a
 * fixed size, so memory totals are known. The helpers poll the main looper because scan and clean
 * results arrive later through posted work.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.CleanFinishedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.NotificationSettings;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.StatusHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.AgCS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import de.greenrobot.event.EventBus;

/**
 * The tall h1600dp screen lets every junk row be laid out, since row() only searches the list's
 * current children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = HorseJCJunkCleanTest.ShadowMeasuringActivityManager.class)
public class HorseJCJunkCleanTest {

    /**
     * Converts the 2048 KB of PSS reported below into the bytes the screen shows and stores.
     */
    private static final long MIB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();
    private File ext;

    /** Home's side of the junk-cleaned event. */
    public static class Home {
        final List<Object> events = new ArrayList<Object>();

        /**
         * EventBus finds this handler by its onEvent name and CleanFinishedEvent parameter, so
         * renaming either stops delivery.
         */
        public void onEvent(CleanFinishedEvent event) {
            events.add(event);
        }
    }

    /** Every process measures 2 MiB, as the platform would report it. */
    @Implements(ActivityManager.class)
    public static class ShadowMeasuringActivityManager extends ShadowActivityManager {
        /**
         * Returns one entry whatever pids are asked for. otherPss is in kilobytes, so 2048 matches
         * the 2 * MIB bytes the Music row and saved totals are checked against.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.otherPss = 2048;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Before
    public void bindJunkService() {
        // Storage is marked mounted before the directory is read, so ext is a usable root for the
        // files each test writes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        // Robolectric runs AgCS through its lifecycle, and its binder is registered for that
        // component. The activity's bindService call then connects to this instance.
        AgCS service = Robolectric.setupService(AgCS.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AgCS.class),
                service.onBind(new Intent(app, AgCS.class)));
    }

    static File write(File file, int size) throws IOException {
        // Parent folders such as Download or .thumbnails are made first. The file is filled with
        // zeros, so its length is exactly size.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Polls up to 300 rounds. Each round sleeps 10 ms of real time for other threads and advances
     * the main looper 100 ms so their posted and delayed work runs. If the condition is still
     * false at the end, the final assert fails.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible row of the junk list whose title is the given text, or null. */
    static View row(Activity activity, String title) {
        // Only laid-out children are searched, so a row off screen reads as null, the same as a
        // missing one.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.junk_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String size(View row) {
        return ((TextView) row.findViewById(R.id.size)).getText().toString();
    }

    /** Opens the junk clean with the given intent and waits until the scan is shown. */
    private ActivityController<HorseJC> scan(Intent intent) throws Exception {
        // setup() runs create, start and resume. The scan counts as done once the bottom button
        // shows the clean_now_count_time text.
        ActivityController<HorseJC> controller = Robolectric.buildActivity(HorseJC.class, intent).setup();
        final HorseJC activity = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(activity, R.id.bottom_btn_tv).equals(app.getString(R.string.clean_now_count_time));
            }
        });
        return controller;
    }

    private void cleanAndWait(final HorseJC activity) throws Exception {
        // The clean counts as done once the screen is finishing; getNextStartedActivity then reads
        // what it started.
        activity.findViewById(R.id.bottom_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void scanListsJunkAndCleanRemovesTheTickedFiles() throws Exception {
        // Five junk files are written: 3000 bytes of app cache, a 2000-byte temp file, a 1500-byte
        // log, 4000 bytes of an uninstalled package's data and 1000 bytes of DCIM thumbnails. A
        // 5000-byte apk and a 6000-byte photo are added, and the photo gets no row. The scan total
        // is 16500 bytes.
        File cache = write(new File(app.getCacheDir(), "web/page.cache"), 3000);
        File tmp = write(new File(ext, "Download/part.tmp"), 2000);
        File log = write(new File(ext, "logs/app.log"), 1500);
        File leftover = write(new File(ext, "Android/data/com.example.gone/files/data.bin"), 4000);
        File thumb = write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                ".thumbnails/1.jpg"), 1000);
        File apk = write(new File(ext, "Download/old.apk"), 5000);
        File photo = write(new File(ext, "Download/photo.jpg"), 6000);
        // Music is installed with a running service, so it appears as memory junk that the shadow
        // measures at 2 MiB.
        ApplicationInfo music = new ApplicationInfo();
        music.packageName = "com.example.music";
        music.nonLocalizedLabel = "Music";
        PackageInfo musicPackage = new PackageInfo();
        musicPackage.packageName = music.packageName;
        musicPackage.applicationInfo = music;
        shadowOf(app.getPackageManager()).installPackage(musicPackage);
        ActivityManager.RunningServiceInfo playing = new ActivityManager.RunningServiceInfo();
        playing.service = new ComponentName(music.packageName, "PlayService");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(List.of(playing));

        ActivityController<HorseJC> controller = scan(new Intent(app, HorseJC.class));
        HorseJC activity = controller.get();
        // Files are titled by full path, the leftover by its package folder under Android/data,
        // the apk by file name and the app by label.
        assertEquals(AppUtils.formatSize(2000), size(row(activity, tmp.getPath())));
        assertEquals(AppUtils.formatSize(1500), size(row(activity, log.getPath())));
        assertEquals(AppUtils.formatSize(4000), size(row(activity, leftover.getParentFile().getParent())));
        assertEquals(AppUtils.formatSize(5000), size(row(activity, "old.apk")));
        assertEquals(AppUtils.formatSize(2 * MIB), size(row(activity, "Music")));
        assertNull(row(activity, photo.getPath()));
        assertEquals(16500L + 2 * MIB, app.getSharedPreferences("deepclearclean", 0).getLong("scanned_junk_size", 0));

        // The log row is unticked, and the apk also survives the clean. That leaves 3000 + 2000 +
        // 4000 + 1000 = 10000 bytes of files plus 2 MiB of memory, the boosted total checked
        // below.
        row(activity, log.getPath()).findViewById(R.id.checkbox_layout).performClick();
        Home home = new Home();
        EventBus.getDefault().register(home);
        cleanAndWait(activity);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(HorseBtF.class.getName(), result.getComponent().getClassName());
        assertEquals("PAGE_CLEAN", result.getStringExtra("PAGE_FROM"));
        assertEquals(10000L + 2 * MIB, result.getLongExtra("TOTAL_BOOSTED_MEMORY", 0));
        assertFalse(cache.exists() || tmp.exists() || leftover.exists() || thumb.exists());
        assertTrue(log.exists() && apk.exists() && photo.exists());
        // Robolectric's ShadowActivityManager records the package given to
        // killBackgroundProcesses, so this checks that Music was stopped.
        assertEquals(music.packageName, shadowOf(am).getBackgroundPackage());

        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(home);
        assertEquals(1, home.events.size());
        SharedPreferences prefs = app.getSharedPreferences("deepclearclean", 0);
        // After the clean, the saved junk size is what was left: the 1500-byte log plus the
        // 5000-byte apk. A clean time is also recorded.
        assertEquals(6500L, prefs.getLong("scanned_junk_size", 0));
        assertTrue(prefs.getLong("last_junk_clean_time", 0) > 0);
    }

    @Test
    public void withNothingTickedCleanDoesNothing() throws Exception {
        File tmp = write(new File(ext, "Download/part.tmp"), 2000);
        HorseJC activity = scan(new Intent(app, HorseJC.class)).get();
        row(activity, app.getString(R.string.cache_junk)).findViewById(R.id.checkbox_layout).performClick();
        row(activity, app.getString(R.string.gallery_thumbnails)).findViewById(R.id.checkbox_layout).performClick();
        row(activity, app.getString(R.string.memory_junk)).findViewById(R.id.checkbox_layout).performClick();

        // Five seconds of looper time lets any delayed step run. With the three category rows
        // unticked, the screen must stay open, start nothing and keep the temp file.
        activity.findViewById(R.id.bottom_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(tmp.exists());
    }

    @Test
    public void fromTheReminderNothingFoundCleansToZeroAndAReopenWithinAMinuteShowsTheResultAtOnce()
            throws Exception {
        // The screen is opened through the intent the reminder's tap would launch. No files are
        // written, so the scan finds nothing.
        NotificationSettings.showNotification(app, 11);
        PendingIntent tap = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(119).contentIntent;
        HorseJC activity = scan(shadowOf(tap).getSavedIntent()).get();
        assertFalse(StatusHelper.isShown(app, 119));
        // Number and unit sit in two views; joined by a space they must read as the formatted
        // zero.
        assertEquals(AppUtils.formatSize(0), text(activity, R.id.junk_size_tv) + " " + text(activity, R.id.junk_size_unit_tv));
        cleanAndWait(activity);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(0L, result.getLongExtra("TOTAL_BOOSTED_MEMORY", -1));
        assertTrue(result.getBooleanExtra("IS_FROM_NOTIFICATION", false));

        // Reopened right after a clean, the screen finishes during setup and forwards straight to
        // the result page with IS_DIRECT_FINISH set.
        HorseJC again = Robolectric.buildActivity(HorseJC.class, new Intent(app, HorseJC.class)).setup().get();
        assertTrue(again.isFinishing());
        result = shadowOf(again).getNextStartedActivity();
        assertEquals("PAGE_CLEAN", result.getStringExtra("PAGE_FROM"));
        assertTrue(result.getBooleanExtra("IS_DIRECT_FINISH", false));
    }
}
