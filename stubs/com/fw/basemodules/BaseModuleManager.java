// Stand-in for the maker's module bootstrap com.fw.basemodules.BaseModuleManager. It keeps the
// application context and the config the application hands it, and runs the trigger engine: after
// initFirstStage made one Trigger for each key 1, 4 and 10, initSecondStage starts a loop on the
// main looper that calls config.notificationTrigger.onTrigger(trigger, key) for each of them, first
// one minute after start and then every hour. A trigger whose listener called fire() today rests
// until the next day; one left at status 0 runs again at the next round. BackgroundInitRunnable
// loads the feature config (ConfigManager); the app sets no gadget lab id and gets no deferred app
// link, so GadgetLabRunnable and DeferredAppLinkHandler have nothing to do.
package com.fw.basemodules;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.applinks.AppLinkData;
import com.fw.basemodules.core.config.ConfigManager;
import com.fw.basemodules.task.NotifyTask;
import com.fw.basemodules.trigger.task.Trigger;
import com.fw.basemodules.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseModuleManager {

    static final long FIRST_TRIGGER_DELAY_MILLIS = 60 * 1000L;
    static final long TRIGGER_INTERVAL_MILLIS = 60 * 60 * 1000L;
    private static final int[] TRIGGER_KEYS = {1, 4, 10};

    private static BaseModuleManager instance;

    public Context context;
    public BaseModuleConfig config;

    private final List<Trigger> triggers = new ArrayList<Trigger>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean triggersStarted;

    private final Runnable triggerRound = new Runnable() {
        @Override
        public void run() {
            runTriggers();
            handler.postDelayed(this, TRIGGER_INTERVAL_MILLIS);
        }
    };

    private BaseModuleManager(Context context) {
        this.context = context;
    }

    public static synchronized BaseModuleManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // a new Application (a new process) gets a new manager
        if (instance == null || instance.context != appContext) {
            instance = new BaseModuleManager(appContext);
        }
        return instance;
    }

    public void initFirstStage() {
        if (triggers.isEmpty()) {
            for (int key : TRIGGER_KEYS) {
                triggers.add(new Trigger(key));
            }
        }
    }

    public void initSecondStage() {
        if (!triggersStarted) {
            triggersStarted = true;
            handler.postDelayed(triggerRound, FIRST_TRIGGER_DELAY_MILLIS);
        }
    }

    /** No gadget lab id is set by the app. */
    public String getGadgetLabId() {
        return "";
    }

    void runTriggers() {
        if (config == null || config.notificationTrigger == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Trigger trigger : triggers) {
            if (trigger.status == NotifyTask.STATUS_SHOWN
                    && DateUtils.formatDate(trigger.shownTime).equals(DateUtils.formatDate(now))) {
                continue;
            }
            config.notificationTrigger.onTrigger(trigger, trigger.key);
        }
    }

    /** Started only when a gadget lab id is set, which the app never does. */
    public class GadgetLabRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

    /** Attribution of a deferred app link: no attribution is done, so the data is not used. */
    public class DeferredAppLinkHandler implements AppLinkData.CompletionHandler {
        @Override
        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        }
    }

    /** Loads the feature config on the thread it runs on. */
    public class BackgroundInitRunnable implements Runnable {
        @Override
        public void run() {
            ConfigManager.getInstance((Application) context).load();
        }
    }
}
