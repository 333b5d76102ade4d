/*
 * Drives the phone boost end to end under Robolectric. setUp installs packages and gives process
 * ids memory through PssActivityManagerShadow, lists six cached processes in the shadow
 * ActivityManager and puts one package on the ignore list through AppsProvider. Each test builds
 * HorseBt, waits with idleUntil for the intent it starts, then checks the freed total in that
 * intent against the packages the shadow records as killed. The first test also opens HorseBtF
 * from that intent and counts BoostFinishedEvent on the default EventBus, which setUp registers
 * this instance on and tearDown leaves.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.BoostFinishedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProvider;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.StatusHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/**
 * Phone boost (HorseBt) and its result page (HorseBtF). Robolectric's ActivityManager runs six
 * processes: two user apps (40 MB and 20 MB), one on the ignore list, a system app, an
 * uninstalled package and this app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PssActivityManagerShadow.class)
public class PhoneBoostTest {

    /**
     * The two packages the boost is expected to kill, compared as a set so the order of the
     * recorded kills is not checked.
     */
    static final HashSet<String> USER_APPS = new HashSet<String>(Arrays.asList("com.example.game", "com.example.chat"));

    Application app;
    /**
     * Counted by onEvent; JUnit makes a new instance for each test, so the count starts at zero in
     * each.
     */
    int boostFinishedEvents;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // killed is static and outlives a test, so it is emptied first; pssKbByPid is not cleared,
        // but every pid here is written again with the same value.
        PssActivityManagerShadow.killed.clear();
        // Process ids follow the loop below, 11 plus the index: game 11, chat 12, notes 13, phone
        // 14. Memory is in KB, so 40 * 1024 is 40 MB.
        PssActivityManagerShadow.run(app, "com.example.game", 0, 11, 40 * 1024);
        PssActivityManagerShadow.run(app, "com.example.chat", 0, 12, 20 * 1024);
        PssActivityManagerShadow.run(app, "com.example.notes", 0, 13, 30 * 1024);
        PssActivityManagerShadow.run(app, "com.android.phone", ApplicationInfo.FLAG_SYSTEM, 14, 50 * 1024);
        // Pids 15 and 16 are this app and com.example.gone, which has no installed package; each
        // gets 10 MB, which the expected 60 MB total leaves out.
        PssActivityManagerShadow.pssKbByPid.put(15, 10 * 1024);
        PssActivityManagerShadow.pssKbByPid.put(16, 10 * 1024);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        String[] names = {"com.example.game", "com.example.chat", "com.example.notes", "com.android.phone",
                app.getPackageName(), "com.example.gone"};
        for (int i = 0; i < names.length; i++) {
            // The pid 11 + i must match the pids given memory above, or the shadow reports 0 KB
            // for that process.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(names[i], 11 + i, new String[]{names[i]});
            // Every process has the same cached importance, so importance alone sets none of them
            // apart.
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            processes.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        // With notes ignored and phone a system app, only game (40 MB) and chat (20 MB) are
        // expected to count, 60 MB in all.
        ignore(app, "com.example.notes");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is shared across tests; unregistering keeps this instance from staying
        // subscribed after its test.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Found by its name, onEvent, when the instance is registered, and called once for each posted
     * BoostFinishedEvent.
     */
    public void onEvent(BoostFinishedEvent event) {
        boostFinishedEvents++;
    }

    /** Puts the package on the ignore list, as the ignore list screen stores it. */
    static void ignore(Application app, String pkg) {
        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", pkg);
        values.put("IS_CLEAN_WHITE", 1);
        app.getContentResolver().insert(AppsProvider.contentUri, values);
    }

    /** Idles the main looper in 50 ms steps while background work runs, for at most 400 steps. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Each round sleeps 5 ms of real time so other threads can run, then advances the main
        // looper by 50 ms; the assertion fails on the 401st check, after 400 rounds or 20 s of
        // looper time.
        for (int i = 0; !done.call(); i++) {
            assertTrue("timed out", i < 400);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static Intent nextStarted(Activity activity) throws Exception {
        // A one-element array lets the lambda hand back the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the found intent is kept here
        // rather than asked for again.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void boostFromHomeKillsBackgroundAppsAndShowsWhatWasFreed() throws Exception {
        // the home's boost tile: new Intent(getActivity(), HorseBt.class)
        HorseBt boost = Robolectric.buildActivity(HorseBt.class, new Intent(app, HorseBt.class)).setup().get();
        // The intent for the result page is polled for rather than read once after setup.
        Intent result = nextStarted(boost);
        assertEquals("60 MB", text(boost, R.id.process_info));
        assertTrue(boost.isFinishing());
        assertEquals(HorseBtF.class.getName(), result.getComponent().getClassName());
        // The extra is in bytes: 60 MB is 60 << 20, or 62,914,560.
        assertEquals(60L << 20, result.getLongExtra("TOTAL_BOOSTED_MEMORY", 0));
        assertEquals("PAGE_BOOST", result.getStringExtra("PAGE_FROM"));
        // The kills are awaited separately, as they may be recorded after the result intent is
        // started.
        idleUntil(() -> PssActivityManagerShadow.killed.size() == 2);
        assertEquals(USER_APPS, new HashSet<String>(PssActivityManagerShadow.killed));

        // the result page, with no ad loaded
        ActivityController<HorseBtF> controller = Robolectric.buildActivity(HorseBtF.class, result).setup();
        HorseBtF page = controller.get();
        // With no ad loaded, the page is ready once the function list shows, and the boost layout
        // is then expected to be gone.
        idleUntil(() -> page.findViewById(R.id.clean_complete_lv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.boost_complete_layout).getVisibility());
        assertEquals("60 MB", text(page, R.id.clean_files_size));
        assertEquals(app.getString(R.string.released), text(page, R.id.clean_complete_tip));
        ListView list = (ListView) page.findViewById(R.id.clean_complete_lv);
        List<String> rows = new ArrayList<String>();
        List<View> rowViews = new ArrayList<View>();
        // Only children that hold an entry title count as rows; any other child of the list is
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.default_func_entry_title);
            if (title != null) {
                rows.add(title.getText().toString());
                rowViews.add(list.getChildAt(i));
            }
        }
        assertEquals(Arrays.asList(app.getString(R.string.ignore_list_function_entry_title),
                app.getString(R.string.clean_function_entry_title),
                app.getString(R.string.apps_locker_function_entry_title)), rows);

        // Index 1 is the clean entry in the order asserted above; clicking it must open HorseJC
        // and finish the page.
        rowViews.get(1).performClick();
        assertEquals(HorseJC.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        // The page goes through pause, stop and destroy before the count is read; exactly one
        // BoostFinishedEvent is expected for the whole boost.
        controller.pause().stop().destroy();
        assertEquals(1, boostFinishedEvents);
    }

    @Test
    public void aBoostWithinAMinuteFindsNothingUnlessTheBatteryNoticeAsks() throws Exception {
        // Recording a boost time of now puts the next boost within a minute of the last one.
        AppUtils.saveBoostTime(app, System.currentTimeMillis());
        HorseBt again = Robolectric.buildActivity(HorseBt.class, new Intent(app, HorseBt.class)).setup().get();
        Intent result = nextStarted(again);
        // The default of -1 tells a missing extra apart from a real 0.
        assertEquals(0, result.getLongExtra("TOTAL_BOOSTED_MEMORY", -1));
        // The result page is told to finish at once, and nothing is killed on this path.
        assertTrue(result.getBooleanExtra("IS_DIRECT_FINISH", false));
        assertTrue(PssActivityManagerShadow.killed.isEmpty());

        // the low-battery notification 121 forces a scan and clears its shown state
        StatusHelper.setStatus(app, 121, true);
        // With these extras the boost scans again despite the recent boost and finds the same 60
        // MB; the notice id goes in as the string "121" while StatusHelper takes the int.
        Intent notice = new Intent(app, HorseBt.class);
        notice.putExtra("from_notification", "121");
        notice.putExtra("ignore_time", true);
        HorseBt forced = Robolectric.buildActivity(HorseBt.class, notice).setup().get();
        assertEquals(60L << 20, nextStarted(forced).getLongExtra("TOTAL_BOOSTED_MEMORY", 0));
        // The shown state that setStatus set above must be cleared by the boost.
        assertFalse(StatusHelper.isShown(app, 121));
        // The forced boost kills the same two user apps.
        idleUntil(() -> PssActivityManagerShadow.killed.size() == 2);
    }
}
