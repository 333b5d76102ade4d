/*
 * Static helpers around aggregated notifications. They keep a quiet-mode flag and a JSON package
 * list in the "deepclearclean" preferences, and check whether this app is an enabled notification
 * listener. openNotification acts on one stored notification: it tries the cached notification's
 * content intent and falls back to the app's launcher activity. It then removes the entry from the
 * HgNMS cache and the provider table and refreshes AggregateNotification. notifyChanged tells
 * other components, by broadcast and through EventBus, that the aggregate data has changed.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.NotificationProvider;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.HgNMS;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import de.greenrobot.event.EventBus;

/**
 * Utility class
 */
public final class NotificationHelper {
    /**
     * Defaults to true when the switch has never been saved.
     */
    public static boolean isQuietMode(Context ctx) {
        return ctx.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).getBoolean("quiet_notifications_switch", true);
    }

    /**
     * apply() writes to disk asynchronously, but the new value is visible to isQuietMode at once.
     */
    public static void setQuietMode(Context context, boolean enabled) {
        SharedPreferences pref = context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
        pref.edit().putBoolean("quiet_notifications_switch", enabled).apply();
    }

    /**
     * Reads the secure setting that lists enabled listeners as flattened component names joined by
     * ':', such as "a.b/.Svc:c.d/.Other". Returns true as soon as one entry belongs to this
     * package, and false when the setting is empty or missing.
     */
    public static boolean isListenerEnabled(Context context) {
        boolean enabled = false;
        String packageName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals(packageName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return enabled;
    }

    /**
     * id is the provider row id, while pkg, nid and time locate the cached notification. With
     * showApp false nothing is launched and the entry is only removed.
     */
    public static void openNotification(Context context, String pkg, int id, int nid, long time, boolean showApp) {
        NotificationInfo notification = HgNMS.findNotification(pkg, nid, time);
        if (showApp) {
            if (notification != null) {
                try {
                    // Fires the original PendingIntent; any exception, including one from a null
                    // contentIntent, falls through to launching the app.
                    notification.contentIntent.send();
                } catch (Exception e) {

                    try {
                        PackageManager mPackageManager = context.getPackageManager();
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        List<ResolveInfo> launchResults = mPackageManager
                                .queryIntentActivities(intent, 0);
                        String launchActivity = null;
                        // Scans every launcher activity on the device; if the package has several,
                        // the last one listed wins.
                        for (ResolveInfo info : launchResults) {
                            if (info.activityInfo.packageName.equals(pkg)) {
                                launchActivity = info.activityInfo.name;
                            }
                        }

                        ComponentName component = new ComponentName(pkg, launchActivity);
                        Intent launchIntent = new Intent();
                        launchIntent.setComponent(component);
                        // NEW_TASK is required because context may not be an Activity.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);

                    } catch (Exception ep) {
                        ep.printStackTrace();
                    }

                }
            } else {
                // No cached notification was found, so the app is launched directly.
                try {
                    PackageManager mPackageManager = context.getPackageManager();
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> launchResults = mPackageManager
                            .queryIntentActivities(intent, 0);
                    String launchActivity = null;
                    for (ResolveInfo info : launchResults) {
                        if (info.activityInfo.packageName.equals(pkg)) {
                            launchActivity = info.activityInfo.name;
                        }
                    }

                    ComponentName component = new ComponentName(pkg, launchActivity);
                    Intent launchIntent = new Intent();
                    launchIntent.setComponent(component);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);

                } catch (Exception ep) {
                    ep.printStackTrace();
                }
            }

        }
        // The cache is keyed by the notification id, the database by the row id.
        HgNMS.removeNotification(NotificationHelper.buildKey(pkg, nid));
        // Delete from db
        try {
            // The row id is written into the selection. Deleting the row before the summary is
            // rebuilt below keeps this notification out of the new count.
            String selection = "_id = " + id;
            context.getContentResolver().delete(NotificationProvider.contentUri,
                    selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Update aggregated notification
        AggregateNotification.show(context);
    }


    /**
     * Parses the saved JSON array, or the built-in default array when none is saved, into a set.
     * Returns null when context is null, the stored string is empty or it is not a valid JSON
     * array.
     */
    public static Set<String> getWhiteList(Context context) {
        if (context != null) {
            Set<String> packages = new HashSet<>();
            SharedPreferences preferences = context.getSharedPreferences("deepclearclean",
                    Context.MODE_PRIVATE);
            String list = preferences.getString("KEY_NOTIFICATION_WHITE_LIST", "[\"codematics.universal.tv.remote.control\",\"com.amazon.kindle\",\"com.amazon.mp3\",\"com.android.chrome\",\"com.aol.mobile.aolapp\",\"com.apalon.myclockfree\",\"com.apple.android.music\",\"com.cnn.mobile.android.phone\",\"com.espn.score_center\",\"com.facebook.katana\",\"com.facebook.moments\",\"com.facebook.orca\",\"com.foxnews.android\",\"com.gau.go.launcherex.gowidget.weatherwidget\",\"com.google.android.apps.fireball\",\"com.google.android.apps.genie.geniewidget\",\"com.google.android.apps.messaging\",\"com.google.android.apps.photos\",\"com.google.android.apps.tachyon\",\"com.google.android.apps.youtube.music\",\"com.google.android.talk\",\"com.handmark.sportcaster\",\"com.hitwe.android\",\"com.imo.android.imoim\",\"com.instagram.android\",\"com.instagram.layout\",\"com.jb.gosms\",\"com.linkedin.android\",\"com.mobilesrepublic.appy\",\"com.oovoo\",\"com.pandora.android\",\"com.particlenews.newsbreak\",\"com.paypal.android.p2pmobile\",\"com.pinger.textfree\",\"com.podcast.podcasts\",\"com.reddit.frontpage\",\"com.scee.psxandroid\",\"com.sgiggle.production\",\"com.skype.raider\",\"com.snapchat.android\",\"com.spotify.music\",\"com.squareup.cash\",\"com.ss.android.article.master\",\"com.tencent.minihd.qq\",\"com.tencent.mm\",\"com.tencent.mobileqq\",\"com.tencent.mobileqqi\",\"com.tencent.qqlite\",\"com.truecaller\",\"com.twitter.android\",\"com.ubercab\",\"com.viber.voip\",\"com.weather.Weather\",\"com.whatsapp\",\"com.yahoo.mobile.client.android.mail\",\"com.zumobi.msnbc\",\"jp.naver.line.android\",\"kik.android\",\"org.telegram.messenger\",\"ru.mail\", \"com.microsoft.office.outlook\",\"com.contextlogic.wish\",\"com.ebay.mobile\",\"com.badoo.mobile\",\"com.pinterest\",\"de.web.mobile.android.mail\",\"com.pof.android\",\"com.walmart.android\",\"net.lovoo.android\",\"com.orange.mail.fr\",\"com.offerup\",\"co.happybits.marcopolo\",\"com.taggedapp\"]");
            if (!TextUtils.isEmpty(list)) {
                try {
                    JSONArray array = new JSONArray(list);
                    for (int i = 0; i < array.length(); i++) {
                        packages.add(array.getString(i));
                    }
                    return packages;
                } catch (JSONException er) {
                }
            }
        }
        return null;
    }

    /**
     * Package p with id 7 gives "p_7", the form used to remove entries from the HgNMS cache.
     */
    public static String buildKey(String pkg, int id) {
        return pkg + "_" + id;
    }

    /**
     * A null context does nothing. Otherwise both a broadcast and an EventBus AggregateUpdateEvent
     * are sent, so listeners of either kind can refresh.
     */
    public static void notifyChanged(Context context) {
        if (context != null) {
            Intent updateAggrateIntent = new Intent(
                    "com.ralrobex.boost.apps.security.battery.cool.best.pro.action.UPDATE_AGGRATE_NOTIFICATION");
            context.sendBroadcast(updateAggrateIntent);
            EventBus.getDefault().post(new AggregateUpdateEvent());
        }
    }
}
