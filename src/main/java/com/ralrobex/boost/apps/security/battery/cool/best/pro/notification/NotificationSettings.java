/*
 * showNotification picks the target screen, extras, title, value text and icons for a type and
 * hands them to post. post fills one custom RemoteViews layout, posts under the id shared by the
 * pair, and records the id as shown in StatusHelper. Each branch then stamps its own last-time key
 * in the "deepclearclean" preferences, and shouldShowBatteryNotification reads back the stamp the
 * battery branch writes. Because several types share an id, a later reminder replaces an earlier
 * one on the status bar.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.FoxLF;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseBt;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseJC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoer.MnNBR;

import java.util.HashMap;
import java.util.Map;

/**
 * The reminders offered by the scheduler: junk (11, 12) as notification 119 opening the junk
 * clean, memory (21, 22) and battery (41, 42) as notification 220 opening the boost, low storage
 * (51, 52) as notification 114 opening the large files. The two types of a pair differ in title.
 */
public final class NotificationSettings {

    /**
     * The battery reminder is wanted while the phone runs on battery at 50% or less, once a day.
     */
    public static boolean shouldShowBatteryNotification(Context context) {
        // Example: unplugged at 45% passes this check, while 51%, or any level while charging,
        // returns false at once.
        if (AppUtils.isCharging(context) || AppUtils.getBatteryLevel(context) > 50.0f) {
            return false;
        }
        long lastTime = context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE)
                .getLong("last_time_of_showing_battery_notification", 0L);
        // A stamp of 0 (never shown) is not the same day as now, so the first call after install
        // passes.
        return !AppUtils.isSameDay(lastTime, System.currentTimeMillis());
    }

    /**
     * Posts the reminder of the given type and records it; false for an unknown type.
     */
    public static boolean showNotification(Context context, int type) {
        SharedPreferences pref = context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
        Intent intent;
        boolean shown;
        switch (type) {
            case 11:
            case 12: {
                // The junk size the scan service saved and the clean reduced; 0 when none is
                // stored.
                long junkSize = pref.getLong("scanned_junk_size", 0L);
                intent = new Intent(context, HorseJC.class);
                intent.putExtra("target", "clean");
                intent.putExtra("junk_size", junkSize);
                // The first type of the pair gets title 1 and the other gets title 2. With no
                // stored size, the big value text stays empty instead of showing a formatted zero.
                shown = post(context, 119, type, intent,
                        type == 11 ? R.string.junk_notification_title_1 : R.string.junk_notification_title_2,
                        junkSize > 0 ? AppUtils.formatSize(junkSize) : "",
                        R.string.junk_notification_msg, R.drawable.ic_junk_cache, R.string.clean,
                        R.drawable.ic_notification_small);
                // commit writes synchronously, so the stamp is on disk before the method returns.
                pref.edit().putLong("last_time_of_showing_junk_notification", System.currentTimeMillis()).commit();
                break;
            }
            case 21:
            case 22: {
                intent = new Intent(context, HorseBt.class);
                // ignore_time is handed to HorseBt as it is; the big value is the current memory
                // usage percent.
                intent.putExtra("ignore_time", true);
                shown = post(context, 220, type, intent,
                        type == 21 ? R.string.boost_notification_title_1 : R.string.boost_notification_title_2,
                        MemoryUtils.getMemoryUsagePercent(context) + "%",
                        R.string.boost_notification_msg, R.drawable.ic_boost_large, R.string.boost,
                        R.drawable.ic_notification_small);
                pref.edit().putLong("last_time_of_showing_junk_notification", System.currentTimeMillis()).commit();
                break;
            }
            case 41:
            case 42: {
                intent = new Intent(context, HorseBt.class);
                intent.putExtra("ignore_time", true);
                // The app holding the most memory is the one the boost screen stops
                String topPackage = null;
                long topSize = 0L;
                // A null callback measures without live reports; an empty map leaves topPackage
                // null, and no package extra is added.
                HashMap<String, Long> memory = MemoryUtils.getProcessMemory(context, null);
                for (Map.Entry<String, Long> entry : memory.entrySet()) {
                    // The strict comparison keeps the first of equal sizes in map iteration order,
                    // and processes reporting 0 never win.
                    if (entry.getValue() > topSize) {
                        topSize = entry.getValue();
                        // A process name such as "com.example:remote" is cut to its package,
                        // "com.example".
                        topPackage = entry.getKey().split(":")[0];
                    }
                }
                if (topPackage != null) {
                    intent.putExtra("selected_package", topPackage);
                }
                // The level is truncated, so 45.7 shows as 45%.
                shown = post(context, 220, type, intent,
                        type == 41 ? R.string.battery_notification_title_1 : R.string.battery_notification_title_2,
                        ((int) AppUtils.getBatteryLevel(context)) + "%",
                        R.string.battery_notification_msg, R.drawable.ic_notify_battery_1, R.string.extend,
                        R.drawable.ic_notification_small_battery);
                pref.edit().putLong("last_time_of_showing_battery_notification", System.currentTimeMillis()).commit();
                break;
            }
            case 51:
            case 52: {
                intent = new Intent(context, FoxLF.class);
                intent.putExtra("target", "large_files");
                // The big value is the stored used-storage percent, "0%" when nothing was stored.
                shown = post(context, 114, type, intent,
                        type == 51 ? R.string.storage_notification_title_1 : R.string.storage_notification_title_2,
                        pref.getInt("scanned_used_storage_percent", 0) + "%",
                        R.string.storage_notification_msg, R.drawable.device_storage, R.string.clean,
                        R.drawable.ic_notification_small);
                pref.edit().putLong("last_time_of_showing_low_storage_notification", System.currentTimeMillis()).commit();
                break;
            }
            default:
                // Unknown types post nothing and stamp nothing.
                shown = false;
                break;
        }
        return shown;
    }

    /**
     * Tells MnNBR when the user clears the notification, so that its shown flag is reset.
     */
    public static PendingIntent getDeleteIntent(Context context, int notificationId) {
        // The action and the id let the receiver tell which notification went away.
        Intent intent = new Intent(context, MnNBR.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("notification_id", notificationId);
        // Using the id as request code keeps one broadcast per notification id;
        // FLAG_UPDATE_CURRENT refreshes the id extra of an existing one.
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns true whenever notify is reached. The intent passed in gains a from_notification
     * extra made of id and type, for example "220_41".
     */
    private static boolean post(Context context, int notificationId, int type, Intent intent, int titleRes,
                                String value, int msgRes, int iconRes, int buttonRes, int smallIconRes) {
        intent.putExtra("from_notification", notificationId + "_" + type);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_overheat);
        // The layout's title is blanked and the type's title goes into pre_title, while the value
        // (size or percent) goes into the temperature view.
        contentView.setTextViewText(R.id.title, "");
        contentView.setTextViewText(R.id.pre_title, context.getString(titleRes));
        contentView.setTextViewText(R.id.temperature, value);
        contentView.setTextViewText(R.id.msg, context.getString(msgRes));
        contentView.setImageViewResource(R.id.icon_big, iconRes);
        contentView.setTextViewText(R.id.button, context.getString(buttonRes));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(smallIconRes);
        builder.setAutoCancel(true);
        // The id doubles as request code with FLAG_UPDATE_CURRENT, so types 21, 22, 41 and 42
        // share one PendingIntent and the newest extras replace the older ones.
        builder.mContentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // PRIORITY_MAX needs API 16; older systems keep the default priority.
            notification.priority = Notification.PRIORITY_MAX;
        }
        // The custom view is set after build and is the whole collapsed content, since the builder
        // was given no title or text.
        notification.contentView = contentView;
        notification.deleteIntent = getDeleteIntent(context, notificationId);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);

        // Marks the id as on the status bar and stamps its shown time, both keyed by id rather
        // than by type.
        StatusHelper.setStatus(context, notificationId, true);
        StatusHelper.saveShownTime(context, notificationId);
        return true;
    }
}
