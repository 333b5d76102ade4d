/*
 * Robolectric test of the HgNMS notification listener, with helpers that install packages, add app
 * list rows, grant listener access, post notifications and read summary notification 130. Each
 * post goes into the shadow's active list before onNotificationPosted is called. awaitStored idles
 * the main looper and polls NotificationDao until the stored rows and the summary agree. A
 * clearable notification from a listed app with APP_IS_INTERCEPT_NOTIFICATION 0 must be stored and
 * leave the shade, while those from an app with 1, a system app or this app stay. Reposted as
 * ongoing, it must leave the store.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProvider;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationDao;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationInterceptTest {

    public static final String GAME = "com.example.game";
    public static final String CHAT = "com.example.chat";

    /** Installs an app as the system lists it, with its icon. */
    public static void install(String pkg, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
        // Each package gets a green ColorDrawable as its icon, so code that loads the app's icon
        // gets one.
        shadowOf(app().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
    }

    /** An installed user app with its app list row; whiteListed is APP_IS_INTERCEPT_NOTIFICATION. */
    public static void listApp(String pkg, String name, int whiteListed) {
        install(pkg, false);
        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", pkg);
        values.put("APP_NAME", name);
        values.put("APP_TYPE", 1);
        values.put("APP_IS_INTERCEPT_NOTIFICATION", whiteListed);
        app().getContentResolver().insert(AppsProvider.contentUri, values);
    }

    /** The user grants notification access and the system binds the listener. */
    public static HgNMS bindListener() {
        // Access is granted by listing the flattened component in enabled_notification_listeners
        // before the service is set up.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), HgNMS.class).flattenToString());
        return Robolectric.setupService(HgNMS.class);
    }

    /** Another app posts a notification; the system shows it and tells the listener. */
    public static StatusBarNotification post(HgNMS listener, String pkg, int id, String title, long postTime, int flags) {
        Intent open = new Intent().setClassName(pkg, pkg + ".Main");
        Notification notification = new Notification.Builder(app())
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(title).setContentText(title + "!")
                .setContentIntent(PendingIntent.getActivity(app(), id, open, PendingIntent.FLAG_IMMUTABLE)).build();
        // Extra flags are ORed in after build(), as the ongoing repost below does with
        // FLAG_ONGOING_EVENT.
        notification.flags |= flags;
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 10001, 0, 0,
                notification, Process.myUserHandle(), postTime);
        // It is added to the active list first, as the system does, so later checks of
        // getActiveNotifications show which posts the listener took away.
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        return sbn;
    }

    /** Lets the listener's worker and its broadcasts run until the store and summary hold count. */
    public static List<NotificationInfo> awaitStored(int count) throws InterruptedException {
        List<NotificationInfo> stored = null;
        // Up to 300 rounds of 10 ms, about three seconds.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            stored = NotificationDao.queryAll(app());
            // Done when the store holds count rows (a null list counts as 0) and notification 130
            // is shown exactly when count is above 0. So awaitStored(1) needs one row and a
            // summary, and awaitStored(0) needs no rows and no summary.
            if ((stored == null ? 0 : stored.size()) == count && (count == 0) == (summary() == null)) {
                break;
            }
            Thread.sleep(10);
        }
        // Returns the last query even on timeout, so the caller's assertions show what was stored
        // instead.
        return stored;
    }

    /** The text of summary notification 130, or null when it is not shown. */
    public static String summary() {
        Notification n = shadowOf((NotificationManager) app().getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(130);
        // The summary uses a custom contentView, so its text is read by inflating that view and
        // finding R.id.title.
        return n == null ? null : ((TextView) n.contentView.apply(app(), null).findViewById(R.id.title)).getText().toString();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void keepsClearableNotificationsOfAppsOffTheWhiteList() throws Exception {
        listApp(GAME, "Game", 0);
        listApp(CHAT, "Chat", 1);
        install("com.example.system", true);
        HgNMS listener = bindListener();

        StatusBarNotification chat = post(listener, CHAT, 1, "Hi", 1000L, 0);
        StatusBarNotification system = post(listener, "com.example.system", 2, "Update", 1000L, 0);
        StatusBarNotification own = post(listener, app().getPackageName(), 3, "Own", 1000L, 0);
        post(listener, GAME, 4, "Bonus", 1000L, 0);
        // Only Game's notification is stored; Chat, the system app and the app itself are passed
        // over.
        List<NotificationInfo> stored = awaitStored(1);
        assertEquals(GAME, stored.get(0).pkg);
        assertEquals("Bonus", stored.get(0).title);
        assertEquals("Bonus!", stored.get(0).text);
        assertEquals("1 junk notification", summary());
        // List equality checks order too: the three kept notifications stay in posting order and
        // Game's is gone.
        assertEquals(Arrays.asList(chat, system, own), Arrays.asList(listener.getActiveNotifications()));

        // the same notification, now ongoing, stays in the shade and leaves the store
        StatusBarNotification ongoing = post(listener, GAME, 4, "Playing", 2000L, Notification.FLAG_ONGOING_EVENT);
        // Same package and id 4, now ongoing: the stored row is dropped, summary 130 goes away,
        // and queryAll then gives null rather than an empty list.
        assertNull(awaitStored(0));
        assertTrue(Arrays.asList(listener.getActiveNotifications()).contains(ongoing));
    }
}
