/*
 * Drives the notification cleaner screens: the guide TigerGd reached from the Panda home menu, the
 * list Tiger and its settings TigerBL. Notifications enter through the HgNMS listener returned by
 * bindListener and are stored. The tests read that store back with awaitStored and NotificationDao
 * while checking the UI on the main looper. The helpers below wait for row counts, send a
 * horizontal swipe and find an app's switch by name.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.NotificationInterceptTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationDao;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.HgNMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void guideAsksForAccessThenOpensTheCleaner() {
        Panda home = Robolectric.buildActivity(Panda.class).setup().get();
        home.findViewById(R.id.slide_menu_item_ntf_cleaner).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The menu click's start is only recorded, so the guide is built from the recorded intent.
        TigerGd guide = Robolectric.buildActivity(TigerGd.class, shadowOf(home).getNextStartedActivity()).setup().get();

        guide.findViewById(R.id.btn_go).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(guide).getNextStartedActivityForResult();
        // The guide sends the user to the system notification-listener settings and waits for a
        // result.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", ask.intent.getAction());

        // The listener is bound before the result arrives. The result itself is RESULT_CANCELED,
        // so the checks below cover the path taken with the listener already bound.
        bindListener();
        shadowOf(guide).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        Intent list = shadowOf(guide).getNextStartedActivity();
        assertEquals(Tiger.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("first_time_use_notification_clean", false));
        assertTrue(NotificationHelper.isQuietMode(app));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void listOpensSwipesAndCleansTheKeptNotifications() throws Exception {
        // Posts at times 1000 and 2000 become two stored notifications, and the list shows the
        // newer first.
        listApp(GAME, "Game", 0);
        HgNMS listener = bindListener();
        post(listener, GAME, 1, "First", 1000L, 0);
        post(listener, GAME, 2, "Second", 2000L, 0);
        awaitStored(2);
        app.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit()
                .putBoolean("first_time_use_notification_clean", false).commit();

        // opened from the summary notification, as the user taps it
        Intent open = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(130).contentIntent).getSavedIntent();
        Tiger tiger = Robolectric.buildActivity(Tiger.class, open).setup().get();
        RecyclerView list = tiger.findViewById(R.id.notifications_list);
        assertEquals(Arrays.asList("Second", "First"), titles(list, 2));

        // A post while the list is open shows up without reopening it, again newest first.
        post(listener, GAME, 3, "Third", 3000L, 0);
        awaitStored(3);
        assertEquals(Arrays.asList("Third", "Second", "First"), titles(list, 3));

        // Tapping a row's content opens the posting app's Main activity. It also removes that
        // notification from the store and the list, and the summary count follows.
        list.getChildAt(0).findViewById(R.id.content_layout).performClick();
        assertEquals(GAME + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        awaitStored(2);
        assertEquals("2 junk notifications", summary());
        assertEquals(Arrays.asList("Second", "First"), titles(list, 2));

        // A swipe removes the top row without launching anything.
        swipe(list, list.getChildAt(0));
        assertNull(shadowOf(app).getNextStartedActivity());
        awaitStored(1);
        assertEquals(Arrays.asList("First"), titles(list, 1));

        // Clean empties the store, so queryAll returns null, and removes the summary.
        // TOTAL_BOOSTED_MEMORY carries the count cleaned, here the one row First.
        tiger.findViewById(R.id.clean_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(NotificationDao.queryAll(app));
        assertNull(summary());
        Intent result = shadowOf(tiger).getNextStartedActivity();
        assertEquals(HorseBtF.class.getName(), result.getComponent().getClassName());
        assertEquals("PAGE_NOTIFICATION_CLEAN", result.getStringExtra("PAGE_FROM"));
        assertEquals(1L, result.getLongExtra("TOTAL_BOOSTED_MEMORY", 0L));
        assertTrue(tiger.isFinishing());
    }

    @Test
    public void swipingTheListAdAwayLeavesTheNotificationToHandle() throws Exception {
        listApp(GAME, "Game", 0);
        HgNMS listener = bindListener();
        post(listener, GAME, 1, "First", 1000L, 0);
        awaitStored(1);
        app.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit()
                .putBoolean("first_time_use_notification_clean", false).commit();
        Tiger tiger = Robolectric.buildActivity(Tiger.class).setup().get();
        RecyclerView list = tiger.findViewById(R.id.notifications_list);
        assertEquals(Arrays.asList("First"), titles(list, 1));

        // the list ad arrives as its loader reports it (the ad stand-in itself loads none)
        Method adLoaded = Tiger.class.getDeclaredMethod("addAdItem");
        adLoaded.setAccessible(true);
        adLoaded.invoke(tiger);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        // Swiping the ad row only drops it: nothing starts, the screen stays open and First
        // remains.
        swipe(list, list.getChildAt(0));
        assertNull(shadowOf(tiger).getNextStartedActivity());
        assertFalse(tiger.isFinishing());
        assertEquals(Arrays.asList("First"), titles(list, 1));
    }

    @Test
    public void settingsChooseWhoseNotificationsAreKeptAndSwitchTheCleanerOff() throws Exception {
        listApp(GAME, "Game", 0);
        listApp(CHAT, "Chat", 1);
        HgNMS listener = bindListener();
        Tiger tiger = Robolectric.buildActivity(Tiger.class).setup().get();
        shadowOf(tiger).clickMenuItem(R.id.notification_clean_setting);
        TigerBL settings = Robolectric.buildActivity(TigerBL.class,
                shadowOf(tiger).getNextStartedActivity()).setup().get();
        ViewGroup apps = settings.findViewById(R.id.notification_block_app_list);

        // Chat starts unkept and Game kept. Clicking Chat's row, the switch's parent, turns it on,
        // and Chat's posts are then stored.
        assertFalse(appSwitch(apps, "Chat").isChecked());
        assertTrue(appSwitch(apps, "Game").isChecked());
        ((View) appSwitch(apps, "Chat").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appSwitch(apps, "Chat").isChecked());
        post(listener, CHAT, 1, "Hi", 1000L, 0);
        assertEquals(1, awaitStored(1).size());

        // Switching the cleaner off ends quiet mode, hides the per-app settings and shows "Off".
        // It also deletes what was stored and removes the summary. Later posts are not stored, so
        // awaitStored(0) returns null.
        settings.findViewById(R.id.notification_block_switch).performClick();
        assertFalse(NotificationHelper.isQuietMode(app));
        assertEquals(View.GONE, settings.findViewById(R.id.notification_block_settings_layout).getVisibility());
        assertEquals("Off", text(settings.findViewById(R.id.notification_block_switch_status)));
        assertNull(NotificationDao.queryAll(app));
        assertNull(summary());
        post(listener, GAME, 2, "Bonus", 2000L, 0);
        assertNull(awaitStored(0));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The row titles once the list shows count rows. */
    private static List<String> titles(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 300 && list.getChildCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i).findViewById(R.id.title)));
        }
        return titles;
    }

    private static void swipe(RecyclerView list, View row) {
        // Touches at the row's vertical centre and drags from x 5 through 60 to 5 px short of the
        // right edge. Events are 1 ms apart, and the final idle lets the swipe's removal complete.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        float[] xs = {5f, 60f, list.getWidth() - 5f, list.getWidth() - 5f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i, actions[i], xs[i], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CompoundButton appSwitch(ViewGroup apps, String name) {
        for (int i = 0; i < apps.getChildCount(); i++) {
            View row = apps.getChildAt(i);
            if (name.equals(text(row.findViewById(R.id.notification_block_item_name)))) {
                return row.findViewById(R.id.notification_block_item_switch);
            }
        }
        // Failing here names the missing app instead of handing back a null switch.
        throw new AssertionError("no row for " + name);
    }
}
