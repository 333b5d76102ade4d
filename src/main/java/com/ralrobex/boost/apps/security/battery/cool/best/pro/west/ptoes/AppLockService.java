/*
 * Runs a background service that watches which app is in the foreground and covers locked apps
 * with a pattern-lock overlay. A ForegroundMonitor thread polls the foreground package every 1.5
 * seconds. When a locked app appears without a still-valid unlock, it posts message 1 to uiHandler
 * on the main thread, which fills in and attaches the overlay and pauses polling. Messages 2 to 4
 * on the same handler record an unlock or a dismissal and resume polling. The two threads share
 * stateFlags, currentUnlockedPackage, unlockTimes and unlockedApps, mostly guarded by locking
 * stateFlags, while screen on and off broadcasts reset unlocks and pause the monitor.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.LockSettingsChangedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.StringHolder;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.LockPatternOverlay;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.fw.basemodules.ads.ui.AdManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AppLockService extends Service
{
    /**
     * Private preferences file; holds the UNLOCKED_APPS string that lets unlocks survive a restart
     * of the service.
     */
    private SharedPreferences prefs;
    /**
     * Maps a package to the time in ms it left the foreground after an unlock; used for the timed
     * relock when lockForever is false.
     */
    private HashMap<String, Long> unlockTimes;
    /**
     * Packages that must show the lock; the whole set is replaced when settings change.
     */
    private HashSet<String> lockedApps;
    /**
     * Packages unlocked since the last screen on; read only when lockForever is true, and mirrored
     * in UNLOCKED_APPS.
     */
    private HashSet<String> unlockedApps;
    private ActivityManager activityManager;
    private ForegroundMonitor monitor;
    /**
     * Main-thread handler on which ScreenReceiver posts pauseRunnable and resetRunnable.
     */
    Handler screenHandler;
    /**
     * Main-thread handler for messages 1 to 4; null until onCreate runs.
     */
    private Handler uiHandler;
    Runnable pauseRunnable;
    private Thread monitorThread;
    private BroadcastReceiver screenReceiver;
    Runnable resetRunnable;
    private LockPatternOverlay overlay;
    /**
     * Relock delay in ms; a negative value means an unlock lasts until the next screen on.
     */
    private long lockTimeout;
    private String lockTimeoutText;
    private boolean lockForever;
    /**
     * Holds SHOW_UNLOCK (the overlay is up) and UNLOCK_SUCCESS (currentUnlockedPackage was
     * unlocked and is still in front); the map is also the lock for the shared unlock state.
     */
    private HashMap<String, Boolean> stateFlags;
    /**
     * Package whose unlock is in effect while it stays in the foreground; null when there is none.
     */
    private String currentUnlockedPackage;
    
    public AppLockService() {
        this.uiHandler = null;
    }
    
    // UNLOCKED_APPS holds "package:timestamp" pairs joined by ':'
    private void addUnlockedApp(final String packageName) {
        // Empty or null names are ignored. Each call appends the name and a fresh timestamp, so
        // adding b at 200 to a:100 gives a:100:b:200.
        if (!TextUtils.isEmpty(packageName)) {
            this.unlockedApps.add(packageName);
            String stored = this.prefs.getString("UNLOCKED_APPS", "");
            if (!TextUtils.isEmpty(stored)) {
                stored = stored + ":";
            }
            else {
                stored = "";
            }
            final String unlocked = stored + packageName;
            // commit writes synchronously on the calling thread, which here is the main thread.
            this.prefs.edit().putString("UNLOCKED_APPS", unlocked + ":" + System.currentTimeMillis()).commit();
        }
    }
    
    /**
     * Runs from resetRunnable at screen on, forgetting both the in-memory and the persisted
     * unlocks.
     */
    private void clearUnlockedApps() {
        this.unlockedApps.clear();
        this.prefs.edit().putString("UNLOCKED_APPS", "").commit();
    }
    
    /**
     * Scans the running services for this class name and calls startService only when none
     * matches; a null manager or an empty list counts as not running.
     */
    public static void startIfNotRunning(final Context context) {
        boolean running = false;
        final String name = AppLockService.class.getName();
        final ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        if (activityManager != null) {
            final List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices != null && runningServices.size() > 0) {
                for (int i = 0; i < runningServices.size(); ++i) {
                    if (runningServices.get(i).service.getClassName().equals(name)) {
                        running = true;
                        break;
                    }
                }
            }
        }
        if (!running) {
            context.startService(new Intent(context, AppLockService.class));
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // One overlay instance is built here and reused by every lock request.
        this.overlay = new LockPatternOverlay(this, (WindowManager)this.getSystemService("window"), haibison.android.lockpattern.util.Settings.Security.getPattern(this));
        this.activityManager = (ActivityManager)this.getSystemService("activity");
        this.prefs = this.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
        // Seconds from settings converted to ms, e.g. 30 becomes 30000; lockTimeoutText is
        // formatted from the seconds again.
        this.lockTimeout = AppUtils.getLockTimeoutSeconds(this) * 1000L;
        this.lockTimeoutText = AppUtils.formatLockTimeout(this, this.lockTimeout / 1000L);
        this.lockForever = (this.lockTimeout < 0L);
        this.unlockedApps = new HashSet<String>();
        final String stored = this.prefs.getString("UNLOCKED_APPS", "");
        // Restores unlocks from a previous run: a:100:b:200 splits into four parts, the last part
        // 200 is taken as the newest unlock time, and the even-index parts a and b are added.
        if (!TextUtils.isEmpty(stored) && stored.contains(":")) {
            // A non-numeric timestamp throws before anything is added, and the catch leaves
            // unlockedApps empty.
            try {
                final String[] split = stored.split(":");
                // An odd part count means the string does not hold whole pairs, and nothing is
                // restored.
                if (split.length % 2 == 0) {
                    // the stored apps are restored only if the last unlock was within the last hour
                    final long lastUnlockTime = Long.parseLong(split[split.length - 1]);
                    if (System.currentTimeMillis() - lastUnlockTime < 3600000L) {
                        for (int i = 0; i < split.length; i += 2) {
                            this.unlockedApps.add(split[i]);
                        }
                    }
                }
            }
            catch (Exception ex) {}
        }
        this.lockedApps = AppListDefaults.getLockedApps(this);
        (this.stateFlags = new HashMap<String, Boolean>()).put("SHOW_UNLOCK", false);
        this.stateFlags.put("UNLOCK_SUCCESS", false);
        this.unlockTimes = new HashMap<String, Long>();
        // Created on the main thread in onCreate, so every message below runs on the main thread
        // and may touch the overlay views; the overlay is handed this handler in case 1.
        this.uiHandler = new Handler() {
            @Override
            public final void dispatchMessage(final Message message) {
                switch (message.what) {
                    // Message 1, sent by the monitor with a package name: show the lock for that
                    // package.
                    case 1: {
                        final String packageName = (String)message.obj;
                        // Setting SHOW_UNLOCK before the overlay goes up keeps the monitor from
                        // asking again for the same app on a later poll.
                        synchronized (AppLockService.this.stateFlags) {
                            AppLockService.this.stateFlags.put("SHOW_UNLOCK", true);
                            AppLockService.this.stateFlags.put("UNLOCK_SUCCESS", false);
                        }
                        final LockPatternOverlay lockOverlay = AppLockService.this.overlay;
                        lockOverlay.packageName = packageName;
                        // Clears what the previous lock left on the overlay before filling it for
                        // this package.
                        lockOverlay.patternView.clearPattern();
                        lockOverlay.toolbarAppIcon.setImageDrawable(null);
                        lockOverlay.toolbarAppName.setText("");
                        lockOverlay.bannerContainer.setVisibility(View.GONE);
                        lockOverlay.topAdLayout.setVisibility(View.GONE);
                        lockOverlay.patternView.hideTrack = AppUtils.isStealthMode(lockOverlay.context);
                        // With a package, the toolbar and body show its icon and name, with
                        // icon_app as the fallback icon; without one, only the info text is shown.
                        if (lockOverlay.packageName != null && !TextUtils.isEmpty(lockOverlay.packageName)) {
                            final Drawable icon = AppUtils.getAppIcon(lockOverlay.context, lockOverlay.packageName);
                            if (icon != null) {
                                lockOverlay.toolbarAppIcon.setImageDrawable(icon);
                            }
                            lockOverlay.toolbarAppName.setText(AppListDefaults.getAppName(lockOverlay.context, lockOverlay.packageName));
                            lockOverlay.infoText.setVisibility(View.GONE);
                            if (icon != null) {
                                lockOverlay.appIcon.setImageDrawable(icon);
                            }
                            else {
                                lockOverlay.appIcon.setImageResource(R.drawable.icon_app);
                            }
                            lockOverlay.appNameText.setText(AppListDefaults.getAppName(lockOverlay.context, lockOverlay.packageName));
                        }
                        else {
                            lockOverlay.infoText.setVisibility(View.VISIBLE);
                        }
                        final LockPatternOverlay shownOverlay = AppLockService.this.overlay;
                        final Handler handler = AppLockService.this.uiHandler;
                        // Any failure while adding the window is printed and swallowed; the flags
                        // stay set and the monitor is still paused below.
                        try {
                            shownOverlay.handler = handler;
                            // attached keeps the same root view from being added twice to the
                            // window manager; ads load only on that first attach, and the banner
                            // only when its container is still empty.
                            if (!shownOverlay.attached) {
                                if (shownOverlay.bannerContainer.getChildCount() <= 0) {
                                    shownOverlay.bannerAdLoader = new AdManager(shownOverlay.context, 1, 18);
                                    shownOverlay.bannerAdLoader.adType = 3;
                                    shownOverlay.bannerAdLoader.container = shownOverlay.bannerContainer;
                                    shownOverlay.bannerAdLoader.setCallback(shownOverlay.bannerAdListener);
                                    shownOverlay.bannerAdLoader.load();
                                }
                                (shownOverlay.adLoader = new AdManager(shownOverlay.context, 1, 16)).adType = 2;
                                shownOverlay.adLoader.setCallback(shownOverlay.topAdListener);
                                shownOverlay.adLoader.load();
                                shownOverlay.windowManager.addView(shownOverlay.overlayRoot, shownOverlay.layoutParams);
                                shownOverlay.attached = true;
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Polling stays off while the overlay is up; messages 2 to 4 turn it back
                        // on.
                        AppLockService.this.pauseMonitor();
                        break;
                    }
                    // Message 2: the given package was unlocked. It becomes
                    // currentUnlockedPackage, so later polls treat it as open while it stays in
                    // front.
                    case 2: {
                        final String packageName = (String)message.obj;
                        synchronized (AppLockService.this.stateFlags) {
                            AppLockService.this.stateFlags.put("SHOW_UNLOCK", false);
                            AppLockService.this.stateFlags.put("UNLOCK_SUCCESS", true);
                            AppLockService.this.currentUnlockedPackage = packageName;
                        }
                        // Recorded for lockForever mode; for the timed mode the clock starts only
                        // when the monitor sees another app come to the front.
                        AppLockService.this.addUnlockedApp(packageName);
                        final String appName = AppListDefaults.getAppName(AppLockService.this, packageName);
                        String toastText;
                        // The toast names the app when unlocks last until screen on, and otherwise
                        // states the relock delay.
                        if (AppLockService.this.lockForever) {
                            toastText = AppLockService.this.getString(R.string.unlock_success_toast_2, appName);
                        }
                        else {
                            toastText = AppLockService.this.getString(R.string.unlock_success_toast, AppLockService.this.lockTimeoutText);
                        }
                        Toast.makeText(AppLockService.this, toastText, Toast.LENGTH_SHORT).show();
                        AppLockService.this.resumeMonitor();
                        break;
                    }
                    // Messages 3 and 4 end the lock without an unlock and clear the current unlock
                    // state.
                    case 3:
                    case 4: {
                        synchronized (AppLockService.this.stateFlags) {
                            AppLockService.this.stateFlags.put("SHOW_UNLOCK", false);
                            AppLockService.this.stateFlags.put("UNLOCK_SUCCESS", false);
                            AppLockService.this.currentUnlockedPackage = null;
                        }
                        // The resume runs 500 ms later on a new handler bound to this main thread;
                        // until then the monitor stays paused.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                AppLockService.this.resumeMonitor();
                            }
                        }, 500L);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // The thread is created here but started in onStartCommand.
        this.monitor = new ForegroundMonitor();
        this.monitorThread = new Thread(this.monitor);
        this.screenHandler = new Handler();
        // Posted by ScreenReceiver 500 ms after the screen turns off.
        this.pauseRunnable = new Runnable() {
            @Override
            public final void run() {
                AppLockService.this.pauseMonitor();
            }
        };
        // Posted at screen on: drops every unlock, both persisted and timed, so each locked app
        // asks again, then restarts polling.
        this.resetRunnable = new Runnable() {
            @Override
            public final void run() {
                AppLockService.this.clearUnlockedApps();
                synchronized (AppLockService.this.stateFlags) {
                    AppLockService.this.unlockTimes.clear();
                    AppLockService.this.stateFlags.put("SHOW_UNLOCK", false);
                    AppLockService.this.stateFlags.put("UNLOCK_SUCCESS", false);
                    AppLockService.this.currentUnlockedPackage = null;
                }
                AppLockService.this.resumeMonitor();
            }
        };
        // ScreenReceiver posts the two runnables above onto screenHandler.
        this.screenReceiver = new ScreenReceiver(this);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        this.registerReceiver(this.screenReceiver, intentFilter);
        // Registers this service so that onEvent receives LockSettingsChangedEvent.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A Thread can be started only once, so later start commands leave the running monitor
        // alone.
        if (this.monitorThread.getState() == Thread.State.NEW) {
            this.monitorThread.start();
        }
        super.onStartCommand(intent, flags, startId);
        // The system recreates the service after killing it.
        return START_STICKY;
    }
    
    /**
     * Pauses polling while it reloads the locked list, the timeout, its text and lockForever from
     * settings, then resumes.
     */
    public void onEvent(final LockSettingsChangedEvent event) {
        this.pauseMonitor();
        synchronized (this.lockedApps) {
            this.lockedApps = AppListDefaults.getLockedApps(this);
            this.lockTimeout = AppUtils.getLockTimeoutSeconds(this) * 1000L;
            this.lockTimeoutText = AppUtils.formatLockTimeout(this, this.lockTimeout / 1000L);
            this.lockForever = (this.lockTimeout < 0L);
        }
        this.resumeMonitor();
    }
    
    @Override
    public void onDestroy() {
        // Volatile flag; the loop ends at its next check, which can come up to one 1500 ms sleep
        // later.
        this.monitor.stopped = true;
        // Wakes a paused monitor so that it sees the stop and ends.
        this.resumeMonitor();
        this.screenHandler.removeCallbacks(this.pauseRunnable);
        this.unregisterReceiver(this.screenReceiver);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
    
    /**
     * Only sets the flag; a poll already under way completes, and the thread waits at the top of
     * its next pass.
     */
    final void pauseMonitor() {
        this.monitor.paused = true;
    }
    
    /**
     * The flag is cleared before notifyAll, under the same lock that run waits on, so a waiting
     * monitor wakes and sees paused as false.
     */
    private void resumeMonitor() {
        this.monitor.paused = false;
        synchronized (this.monitorThread) {
            this.monitorThread.notifyAll();
        }
    }
    
    public final class ForegroundMonitor implements Runnable
    {
        /**
         * This app's own package; while it is in front, no lock is requested and no unlock is
         * ended.
         */
        private String ownPackage;
        volatile boolean stopped;
        volatile boolean paused;
        
        public ForegroundMonitor() {
            this.ownPackage = AppLockService.this.getPackageName();
            this.stopped = false;
            this.paused = false;
        }
        
        /**
         * API 21 and up keeps the last MOVE_TO_FOREGROUND event in the past hour;
         * older versions use the top running task. Returns null when nothing is found or anything
         * throws, and the poll is then skipped.
         */
        private String getForegroundPackage() {
            try {
                String foregroundPackage = "";
                lookup: {
                    // SDK_INT above 20 means API 21 or newer.
                    if (Build.VERSION.SDK_INT > 20) {
                        // the last app moved to the foreground within the past hour
                        final long currentTimeMillis = System.currentTimeMillis();
                        final UsageStatsManager usageStatsManager = (UsageStatsManager)AppLockService.this.getApplicationContext().getSystemService("usagestats");
                        final UsageEvents.Event event = new UsageEvents.Event();
                        final UsageEvents queryEvents = usageStatsManager.queryEvents(currentTimeMillis - 3600000L, currentTimeMillis);
                        String lastPackage = "";
                        // lastPackage keeps the package of the last MOVE_TO_FOREGROUND event read
                        // from the query.
                        while (queryEvents.hasNextEvent()) {
                            queryEvents.getNextEvent(event);
                            if (event.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                continue;
                            }
                            lastPackage = event.getPackageName();
                        }
                        foregroundPackage = lastPackage;
                        // Breaking out of lookup skips the null assignment at its end; an empty
                        // result falls through to it.
                        if (!TextUtils.isEmpty(lastPackage)) {
                            break lookup;
                        }
                    } else {
                        // Before API 21, the package comes from the top activity of the first
                        // running task.
                        foregroundPackage = AppLockService.this.activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
                        break lookup;
                    }
                    foregroundPackage = null;
                }
                return foregroundPackage;
            }
            catch (Exception ex) {
                return null;
            }
        }
        
        @Override
        public final void run() {
            // Each pass either waits while paused or polls once and then sleeps 1500 ms.
            while (!this.stopped) {
                if (this.paused) {
                    synchronized (AppLockService.this.monitorThread) {
                        try {
                            // Checked again under the lock, so a resume or stop that came after
                            // the check above is not missed; the loop then starts over.
                            if (this.paused && !this.stopped) {
                                AppLockService.this.monitorThread.wait();
                            }
                        }
                        catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    continue;
                }
                final String foregroundPackage = this.getForegroundPackage();
                if (foregroundPackage != null) {
                    boolean stillUnlocked = false;
                    // Ends an unlock when a different app comes to the front; switching to this
                    // app or com.android.systemui keeps it. The stored departure time starts the
                    // relock delay: with lockTimeout 60000, leaving at t and returning at t+30000
                    // stays open, while returning at t+90000 locks.
                    if (AppLockService.this.stateFlags.get("UNLOCK_SUCCESS") && AppLockService.this.currentUnlockedPackage != null && !foregroundPackage.equals(this.ownPackage) && !foregroundPackage.equals("com.android.systemui") && !foregroundPackage.equals(AppLockService.this.currentUnlockedPackage)) {
                        synchronized (AppLockService.this.stateFlags) {
                            AppLockService.this.stateFlags.put("UNLOCK_SUCCESS", false);
                            AppLockService.this.unlockTimes.put(AppLockService.this.currentUnlockedPackage, System.currentTimeMillis());
                            AppLockService.this.currentUnlockedPackage = null;
                        }
                    }
                    // This app and com.android.systemui never get the overlay.
                    if (!foregroundPackage.equals(this.ownPackage) && !foregroundPackage.equals("com.android.systemui")) {
                        // Locking is skipped when it is turned off in settings or the locked list
                        // is empty.
                        final boolean lockEnabled = AppUtils.isAppLockEnabled(AppLockService.this) && AppLockService.this.lockedApps.size() > 0;
                        // SHOW_UNLOCK true means the overlay is already up; UNLOCK_SUCCESS still
                        // true here normally means the front app is the one already unlocked,
                        // since a different app would have cleared it above.
                        final boolean needsLock = lockEnabled
                                && !foregroundPackage.equals(this.ownPackage)
                                && !AppLockService.this.stateFlags.get("SHOW_UNLOCK")
                                && !AppLockService.this.stateFlags.get("UNLOCK_SUCCESS")
                                && AppLockService.this.lockedApps.contains(foregroundPackage);
                        if (needsLock) {
                            // lockForever uses unlockedApps, which are cleared only at screen on;
                            // otherwise an app with no unlockTimes entry stays locked.
                            // unlockTimes is read under the lock the screen-on reset clears it under.
                            synchronized (AppLockService.this.stateFlags) {
                                if (AppLockService.this.lockForever) {
                                    stillUnlocked = AppLockService.this.unlockedApps.contains(foregroundPackage);
                                }
                                else if (AppLockService.this.unlockTimes.keySet().contains(foregroundPackage)) {
                                    // Time in ms since the app left the foreground, compared with
                                    // lockTimeout.
                                    if (System.currentTimeMillis() - AppLockService.this.unlockTimes.get(foregroundPackage) < AppLockService.this.lockTimeout) {
                                        stillUnlocked = true;
                                    }
                                    else {
                                        stillUnlocked = false;
                                    }
                                }
                            }
                            // A still-valid unlock makes the app current again without the
                            // overlay, so it stays open until it leaves, which stores a fresh
                            // departure time.
                            if (stillUnlocked) {
                                synchronized (AppLockService.this.stateFlags) {
                                    AppLockService.this.stateFlags.put("SHOW_UNLOCK", false);
                                    AppLockService.this.stateFlags.put("UNLOCK_SUCCESS", true);
                                    AppLockService.this.currentUnlockedPackage = foregroundPackage;
                                }
                            }
                            else {
                                // Message 1 hands the package to uiHandler, because the overlay is
                                // shown on the main thread.
                                final Message message = Message.obtain();
                                message.obj = foregroundPackage;
                                message.what = 1;
                                AppLockService.this.uiHandler.sendMessage(message);
                            }
                        }
                    }
                    // Each found package is broadcast, including this app and
                    // com.android.systemui, even when no lock applies.
                    EventBus.getDefault().post(new StringHolder(foregroundPackage));
                }
                try {
                    // Sets the poll interval; an interrupt is printed and the loop goes on.
                    Thread.sleep(1500L);
                }
                catch (InterruptedException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }
}
