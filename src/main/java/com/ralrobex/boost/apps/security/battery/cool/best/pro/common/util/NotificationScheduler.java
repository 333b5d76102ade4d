/*
 * Bridges callbacks from the com.fw base and si modules to this app's analytics, screens and
 * notifications; each nested listener keeps the scheduler and reads its context field.
 * NotificationTrigger.onTrigger does most of the work, chosen by an integer key: it posts an
 * apps-locker reminder (id 115), draws one random notification from a pool of candidates, or
 * starts delayed readiness checks, an overheat check and a low-battery notice (id 121). Show times
 * are kept in the private deepclearclean preferences and through StatusHelper, and the same-day
 * checks read them to hold a notice back until a later calendar day. RetryCheckTask posts itself
 * again every two minutes until its check passes or its attempts run out.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.BearSMg;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseBt;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseJC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.SheepSwSet;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.NotificationReadyChecker;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.NotificationSettings;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.OverheatNotification;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.StatusHelper;
import com.fw.basemodules.utils.AnalyticsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Holds the context shared by the notification, event and action callbacks below.
 */
public final class NotificationScheduler {
    /**
     * Every nested callback reaches this through its scheduler reference. It is public and not
     * final, so if it is reassigned, each later callback uses the new context.
     */
    public Context context;

    public NotificationScheduler(Context context) {
        this.context = context;
    }

    /**
     * Records the tutorial-completion event only when the source is "eggs"; any other source,
     * including "lock_screen", logs nothing.
     */
    public static final class TutorialCompletionListener implements com.fw.basemodules.callback.TutorialListener {
        private final NotificationScheduler scheduler;

        public TutorialCompletionListener(NotificationScheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public final void onTutorialFinished(String source) {
            if (!source.equals("lock_screen")
                    && source.equals("eggs")) {
                EventLogger.logEvent(scheduler.context, "fb_mobile_tutorial_completion");
            }
        }
    }

    /**
     * Adds no methods of its own and keeps only the scheduler reference.
     */
    public static final class NoopCallback implements com.fw.basemodules.callback.ModuleCallback {
        private final NotificationScheduler scheduler;

        public NoopCallback(NotificationScheduler scheduler) {
            this.scheduler = scheduler;
        }
    }

    /**
     * Forwards module events to the app-wide AnalyticsManager, which is looked up from the
     * scheduler's context on each call rather than cached.
     */
    public static final class EventLogListener implements com.fw.basemodules.callback.EventTracker {
        private final NotificationScheduler scheduler;

        public EventLogListener(NotificationScheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public final void logEvent(String category, String action, String label) {
            AnalyticsManager.getInstance(scheduler.context).logEvent(category, action, label);
        }

        @Override
        public final void logEventForced(String category, String action, String label) {
            // Unlike logEvent, this goes straight to the manager's tracker and passes true as the
            // fourth argument. While tracker is null the event is dropped with no error.
            AnalyticsManager fwEventLogger = AnalyticsManager.getInstance(scheduler.context);
            if (fwEventLogger.tracker != null) {
                fwEventLogger.tracker.logEvent(category, action, label, true);
            }
        }
    }

    /**
     * Maps the module's two actions to screens: the primary action opens SheepSwSet and the
     * secondary opens HorseJC. Each returns true once the start request has been made.
     */
    public static final class ActivityLauncher implements com.fw.si.callback.ActionCallback {
        private final NotificationScheduler scheduler;

        public ActivityLauncher(NotificationScheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public final boolean onPrimaryAction() {
            Intent intent = new Intent(scheduler.context, SheepSwSet.class);
            // NEW_TASK is required because the scheduler's context need not be an Activity, and
            // starting an activity from another kind of context without it fails.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            scheduler.context.startActivity(intent);
            return true;
        }

        @Override
        public final boolean onSecondaryAction() {
            Intent intent = new Intent(scheduler.context, HorseJC.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            scheduler.context.startActivity(intent);
            return true;
        }
    }

    /**
     * Runs the work the base module schedules under keys 1, 4 and 10; any other key reaches
     * default and does nothing.
     */
    public static final class NotificationTrigger implements com.fw.basemodules.callback.TriggerListener {
        private final NotificationScheduler scheduler;

        public NotificationTrigger(NotificationScheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public final void onTrigger(com.fw.basemodules.trigger.task.Trigger trigger, int key) {
            switch (key) {
                case 1: {
                    Context context = scheduler.context;
                    // The deepclearclean file holds the first-launch time and the per-notice show
                    // times read by the day checks in keys 1 and 4.
                    SharedPreferences pref = context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
                    // The reminder is wanted only while the locker is not ready, meaning it was
                    // never initialized or the overlay permission is missing.
                    boolean inited = pref.getBoolean("apps_locker_initialized", false);
                    boolean lockerReady = false;
                    if (inited) {
                        if (OverlayPermission.isGranted(context)) {
                            lockerReady = true;
                        }
                    }
                    if (!lockerReady) {
                        long firstStartTime = pref.getLong("SP_FIRST_LAUNCHER_TIME", 0L);
                        // 86400000 ms is one day and 345600000 ms is four days, so this passes
                        // only on the calendar days one and four days after the first launch. For
                        // example, a first launch on a Monday allows Tuesday and Friday. With no
                        // stored time the base is 0, the epoch.
                        if (AppUtils.isSameDay((86400000L + firstStartTime), System.currentTimeMillis()) || AppUtils.isSameDay((345600000L + firstStartTime), System.currentTimeMillis())) {
                            long lastTimeShowingNotification = pref.getLong("last_time_of_showing_apps_locker_notification", 0L);
                            // The reminder is further limited to once per calendar day and to
                            // 20:00 or later local time. The time written at the end of this block
                            // is what turns a second call on the same day into a no-op.
                            if (!AppUtils.isSameDay(lastTimeShowingNotification, System.currentTimeMillis()) && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 20) {
                                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_apps_locker);
                                contentView.setTextViewText(R.id.title, context.getString(R.string.apps_locker_notification_title_1));
                                contentView.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_apps_locker);
                                contentView.setTextViewText(R.id.button, context.getString(R.string.lock));
                                HashSet<String> lockedPackageNames = AppListDefaults.getRecommendedLockApps(context);
                                // The icon strip needs at least four recommended apps and API 15
                                // or higher; otherwise the container is emptied so no slot is left
                                // unset.
                                if (lockedPackageNames.size() < 4 || Build.VERSION.SDK_INT < 15) {
                                    contentView.removeAllViews(R.id.app_icons);
                                } else {
                                    Iterator<String> it = lockedPackageNames.iterator();
                                    int index = 1;
                                    // index counts filled slots from 1 to 4. An app whose icon
                                    // lookup returns null is skipped without using a slot, so with
                                    // six apps, two of them without icons, the other four still
                                    // fill every slot. HashSet iteration order decides which apps
                                    // appear.
                                    while (it.hasNext() && index < 5) {
                                        Drawable icon = AppUtils.getAppIcon(context, it.next());
                                        if (icon != null) {
                                            Bitmap iconBmp = AppUtils.toBitmap(icon);
                                            switch (index) {
                                                case 1:
                                                    contentView.setImageViewBitmap(R.id.app_icon_1, iconBmp);
                                                    break;
                                                case 2:
                                                    contentView.setImageViewBitmap(R.id.app_icon_2, iconBmp);
                                                    break;
                                                case 3:
                                                    contentView.setImageViewBitmap(R.id.app_icon_3, iconBmp);
                                                    break;
                                                case 4:
                                                    contentView.setImageViewBitmap(R.id.app_icon_4, iconBmp);
                                                    break;
                                            }
                                            index++;
                                        }
                                    }
                                }

                                android.support.v7.app.NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(context);
                                builder.setSmallIcon(R.drawable.ic_notification_small);
                                builder.setAutoCancel(true);
                                Intent notifyIntent = new Intent(context, BearSMg.class);
                                notifyIntent.putExtra("PAGE_TARGET", 2);
                                notifyIntent.putExtra("target", "apps_locker");
                                notifyIntent.putExtra("from_notification", "115");
                                // FLAG_UPDATE_CURRENT with request code 0 reuses a matching
                                // pending intent and replaces its extras, so a tap carries the
                                // page, target and source values set here.
                                builder.mContentIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                // The title comes from StatusHelper for id 115, the same id used
                                // to post and report this notice.
                                builder.setContentTitle(StatusHelper.getNotificationContent(context, 115));
                                Notification notification = builder.build();
                                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                // bigContentView exists only from API 16; older versions show the
                                // custom layout as the normal content view instead.
                                if (Build.VERSION.SDK_INT >= 16) {
                                    notification.bigContentView = contentView;
                                } else {
                                    notification.contentView = contentView;
                                }
                                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(115, notification);
                                EventReporter.report(context, "cooler_notice", "115");
                                // Stores the show time read by the same-day check above. commit()
                                // writes it before returning.
                                SharedPreferences.Editor editor = context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit();
                                editor.putLong("last_time_of_showing_apps_locker_notification", System.currentTimeMillis());
                                editor.commit();
                            }
                        }
                    }
                    break;
                }
                case 4: {
                    // Gated by the MEM_MESSAGE_ST config flag, which defaults to true. When the
                    // flag is off, the status reset at the end of this case runs and nothing is
                    // shown.
                    if (com.fw.basemodules.utils.ConfigPreferences.getInstance(scheduler.context).getBoolean("MEM_MESSAGE_ST", true)) {
                        Context ctx = scheduler.context;
                        boolean notificationShown;
                        // The pool is built only if notification 119 is not marked shown, or if it
                        // was last shown on an earlier day.
                        if (!StatusHelper.isShown(ctx, 119) || !AppUtils.isSameDay(StatusHelper.getLastShownTime(ctx, 119), System.currentTimeMillis())) {
                            List<Integer> ids = new ArrayList();
                            // Candidate ids are added in pairs. With all three conditions true the
                            // list ends as [51, 41, 21, 11, 12, 22, 42, 52]. Insertion positions
                            // do not change the odds, because the pick below is uniform.
                            if ((!AppUtils.isSameDay(System.currentTimeMillis(), ctx.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).getLong("last_time_of_showing_junk_notification", 0)))) {
                                ids.add(0, 11);
                                ids.add(12);
                                ids.add(0, 21);
                                ids.add(22);
                            }
                            if (NotificationSettings.shouldShowBatteryNotification(ctx)) {
                                ids.add(0, 41);
                                ids.add(42);
                            }
                            long[] memory = AppUtils.getStorageInfo();
                            boolean lowStorage;
                            // A zero first element would divide by zero, so storage counts as not
                            // low.
                            if (memory[0] == 0) {
                                lowStorage = false;
                            } else {
                                double userPercent = ((double) memory[1]) / ((double) memory[0]);
                                // The ratio memory[1] / memory[0] must reach 0.85. For example, 55
                                // of 64 gives about 0.859 and is saved as 85, while 54 of 64 gives
                                // about 0.844 and adds nothing.
                                if (userPercent >= 0.85d) {
                                    // The percentage is saved before the same-day check, so it is
                                    // refreshed on every run that reaches the threshold, even when
                                    // today's notice was already shown.
                                    SharedPreferences pref = ctx.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putInt("scanned_used_storage_percent", (int) (100.0d * userPercent));
                                    editor.commit();
                                    if (AppUtils.isSameDay(System.currentTimeMillis(), pref.getLong("last_time_of_showing_low_storage_notification", 0))) {
                                        lowStorage = false;
                                    } else {
                                        lowStorage = true;
                                    }
                                } else {
                                    lowStorage = false;
                                }
                            }
                            if (lowStorage) {
                                ids.add(0, 51);
                                ids.add(52);
                            }

                            // An empty pool shows nothing; otherwise one id is drawn with equal
                            // chance, for example one in eight when every pair is present.
                            if (ids.isEmpty()) {
                                notificationShown = false;
                            } else if (ids.size() == 1) {
                                notificationShown = NotificationSettings.showNotification(ctx, ((Integer) ids.get(0)).intValue());
                            } else {
                                notificationShown = NotificationSettings.showNotification(ctx, ((Integer) ids.get(new Random().nextInt(ids.size()))).intValue());
                            }
                        } else {
                            notificationShown = false;
                        }

                        // A shown notification fires the trigger; otherwise the status is set to
                        // 0. Both paths return, so the reset after this block runs only when the
                        // config flag is off.
                        if (notificationShown) {
                            trigger.fire();
                            return;
                        } else {
                            trigger.status = 0;
                            return;
                        }
                    }
                    trigger.status = 0;
                    break;
                }
                case 10: {
                    //热度消息推送
                    if (com.fw.basemodules.utils.ConfigPreferences.getInstance(scheduler.context).getBoolean("PRO_MESSAGE_ST", true)) {
                        long now = System.currentTimeMillis();
                        SharedPreferences sp = scheduler.context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
                        // The delayed checks start only if at least 120 seconds have passed since
                        // the stored time for 119. The default of -1 makes the first run always
                        // pass.
                        if ((now - sp.getLong("show_notification_time_119", -1L)) / 1000L >= 120L) {
                            if (3 > 0) {
                                // Three attempts, two minutes apart. new Handler() binds to the
                                // calling thread's Looper, so this line must run on a thread that
                                // has one.
                                new Handler().postDelayed(new RetryCheckTask(this.scheduler, this.scheduler.context, trigger, 3), 120000L);
                            } else {
                                trigger.status = 0;
                            }
                        }
                        Context ctx = this.scheduler.context;
                        if (ctx != null && trigger != null) {
                            // Hands the same trigger and the same attempt count of 3 to
                            // OverheatNotification, alongside any retry task posted above.
                            OverheatNotification.scheduleOverheatCheck(this.scheduler.context, trigger, 3);
                        } else {
                            trigger.status = 0;
                        }


                        //电量提升消息推送
                        Context context2 = this.scheduler.context;
                        float batteryLevel = AppUtils.getBatteryLevel(context2);
                        boolean skip;
                        // The notice is skipped when 121 is still flagged shown, the device is
                        // charging, the level is above 20, or it was shown earlier today. For
                        // example, 20.0 while unplugged on a new day shows it, but 20.5 does not.
                        if (StatusHelper.isShown(context2, 121)) {
                            skip = true;
                        } else if (AppUtils.isCharging(context2)) {
                            skip = true;
                        } else if (batteryLevel > 20.0f) {
                            skip = true;
                        } else {
                            skip = AppUtils.isSameDay(
                                    StatusHelper.getLastShownTime(context2, 121),
                                    System.currentTimeMillis());
                        }
                        if (!skip) {
                            android.support.v7.app.NotificationCompat.Builder builder2 = new android.support.v7.app.NotificationCompat.Builder(context2);
                            builder2.setSmallIcon(R.drawable.ic_notification_small_battery);
                            builder2.setAutoCancel(true);

                            Intent i = new Intent(context2, HorseBt.class);
                            i.putExtra("from_notification", "121");
                            // HorseBt receives source id 121 and ignore_time set to true.
                            i.putExtra("ignore_time", true);
                            builder2.mContentIntent = PendingIntent.getActivity(context2, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                            builder2.setContentTitle(StatusHelper.getNotificationContent(context2, 121));
                            Notification notification2 = builder2.build();
                            // Bit 1 is Notification.FLAG_SHOW_LIGHTS, the same flag the locker
                            // notice sets by name.
                            notification2.flags = notification2.flags | 1;
                            RemoteViews contentView2 = new RemoteViews(context2.getPackageName(), R.layout.notify_layout_overheat);
                            contentView2.setTextViewText(R.id.title, "");
                            contentView2.setTextViewText(R.id.pre_title, context2.getString(R.string.extend_battery_notification_title));
                            // The level is cut to an int for display, so 18.7 shows as 18%.
                            contentView2.setTextViewText(R.id.temperature, ((int) batteryLevel) + "%");
                            contentView2.setTextViewText(R.id.msg, context2.getString(R.string.extend_battery_notification_msg));
                            contentView2.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_battery_1);
                            contentView2.setTextViewText(R.id.button, context2.getString(R.string.extend));
                            if (Build.VERSION.SDK_INT >= 16) {
                                // 2 is Notification.PRIORITY_MAX; the priority field exists only
                                // from API 16.
                                notification2.priority = 2;
                            }
                            notification2.contentView = contentView2;
                            // The delete intent from NotificationSettings for id 121 runs when the
                            // user dismisses the notice.
                            notification2.deleteIntent = NotificationSettings.getDeleteIntent(context2, 121);
                            ((NotificationManager) context2.getSystemService(Context.NOTIFICATION_SERVICE)).notify(121, notification2);
                            // Both the time and the shown flag are recorded. The flag blocks later
                            // shows until the tap (HorseBt) or a dismissal (MnNBR) clears it.
                            StatusHelper.saveShownTime(context2, 121);
                            StatusHelper.setStatus(context2, 121, true);
                        }
                    } else {
                        trigger.status = 0;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Checks NotificationReadyChecker after each delay and fires the trigger as soon as it reports
     * ready. Started with 3, the checks run at about 2, 4 and 6 minutes; after the third failure
     * the status is set to 0.
     */
    static final class RetryCheckTask implements Runnable {
        private final NotificationScheduler scheduler;
        private final Context context;
        private final com.fw.basemodules.trigger.task.Trigger trigger;
        private final int retriesRemaining;

        RetryCheckTask(NotificationScheduler notificationScheduler, Context context, com.fw.basemodules.trigger.task.Trigger trigger, int retriesRemaining) {
            this.scheduler = notificationScheduler;
            this.context = context;
            this.trigger = trigger;
            this.retriesRemaining = retriesRemaining;
        }

        @Override
        public final void run() {
            if (NotificationReadyChecker.isReady(this.context)) {
                this.trigger.fire();
            } else if ((this.retriesRemaining - 1) > 0) {
                new Handler().postDelayed(new RetryCheckTask(this.scheduler, this.context, this.trigger, (this.retriesRemaining - 1)), 120000L);
            } else {
                this.trigger.status = 0;
            }
        }
    }
}
