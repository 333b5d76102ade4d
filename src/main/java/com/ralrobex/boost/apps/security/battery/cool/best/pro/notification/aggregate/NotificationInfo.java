/*
 * A plain mutable record of one intercepted notification, with public fields and no behavior.
 * Nothing here fills or checks the fields, so a new instance starts with every field null or 0.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate;

import android.app.PendingIntent;
import android.service.notification.StatusBarNotification;

/**
 * An intercepted notification. id is the database row id; nid, tag and key are the notification's
 * own. sbn, contentIntent and timeText are only filled while the listener holds it in memory.
 */
public final class NotificationInfo {
    public int id;
    public String key;
    public String tag;
    public int nid;
    public String pkg;
    public String title;
    public String text;
    public long postTime;
    public StatusBarNotification sbn;
    public PendingIntent contentIntent;
    public String timeText;
}
