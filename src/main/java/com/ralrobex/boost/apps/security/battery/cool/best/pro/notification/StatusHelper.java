/*
 * Keeps two values per notification id in the "deepclearclean" preferences, a shown flag and a
 * last-shown time, and picks the collapsed text for an id. Writes use apply, so they are
 * asynchronous, and a missing key reads as false or 0.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification;

import android.content.Context;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

/**
 * Per notification id, whether the notification is on the status bar and when it was last shown,
 * kept in the "deepclearclean" preferences. A tap or a dismissal clears the flag again.
 */
public final class StatusHelper {

    public static void setStatus(Context context, int notificationId, boolean shown) {
        // The key is the prefix plus the id, so id 220 uses show_notification_220.
        context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit()
                .putBoolean("show_notification_" + notificationId, shown).apply();
    }

    public static boolean isShown(Context context, int notificationId) {
        return context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE)
                .getBoolean("show_notification_" + notificationId, false);
    }

    /**
     * 0 when the notification was never shown.
     */
    public static long getLastShownTime(Context context, int notificationId) {
        return context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE)
                .getLong("show_notification_time_" + notificationId, 0L);
    }

    public static void saveShownTime(Context context, int notificationId) {
        // Overwrites the earlier stamp, so only the latest showing is kept, under
        // show_notification_time_ plus the id.
        context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit()
                .putLong("show_notification_time_" + notificationId, System.currentTimeMillis()).apply();
    }

    /**
     * The text of the collapsed notification: 115 is the apps locker prompt, 121 the low battery
     * reminder; any other id gets the app name.
     */
    public static CharSequence getNotificationContent(Context context, int notificationId) {
        // These ids are separate from the reminder ids 114, 119 and 220, which fall through to the
        // app name.
        switch (notificationId) {
            case 115:
                return context.getString(R.string.apps_locker_notification_title_1);
            case 121:
                return context.getString(R.string.extend_battery_notification_title);
            default:
                return context.getString(R.string.app_name);
        }
    }
}
