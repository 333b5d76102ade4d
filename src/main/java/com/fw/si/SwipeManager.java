/*
 * Keeps the overlay trigger strips, one per TriggerSide, in a list that is the only record of what
 * is on screen. startSwipe fills that list and stopSwipe empties it, and both also drive the
 * floating handle of core.SiController. Windows are added through the WindowManager of the context
 * SiController was created with, so that controller must exist before the first getInstance.
 */
package com.fw.si;

import android.content.Context;
import android.view.WindowManager;

import com.fw.si.core.SiSettings;
import com.fw.si.prefs.SwipePrefs;
import com.fw.si.swipe.AppLog;
import com.fw.si.swipe.SwipeWindowTriggerView;
import com.fw.si.swipe.TriggerSide;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the edge trigger strips on screen and takes them off. With trigger method 1 the strips stay
 * but ignore touches, and the floating handle of core.SiController opens the panel instead.
 */
public class SwipeManager {
    private static SwipeManager instance;
    private final Context context;
    private final WindowManager windowManager;
    private final List<SwipeWindowTriggerView> triggerViews = new ArrayList<>();

    private SwipeManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized SwipeManager getInstance() {
        if (instance == null) {
            // Takes SiController's context, so SiController.instance must already be set when this
            // first runs.
            instance = new SwipeManager(SiController.getInstance().context);
        }
        return instance;
    }

    /**
     * The swipe settings switch; off until the user turns it on.
     */
    public static boolean isSwipeEnabled() {
        return SwipePrefs.getInstance().preferences.getBoolean("se_sh", false);
    }

    /**
     * Adds one strip per trigger side. Calling it again while the strips are shown adds none.
     */
    public void startSwipe() {
        // An empty list means no strip is shown. After a run where every addView failed, a later
        // call tries all sides again.
        if (triggerViews.isEmpty()) {
            for (TriggerSide side : TriggerSide.values()) {
                SwipeWindowTriggerView view = new SwipeWindowTriggerView(context, side);
                try {
                    windowManager.addView(view, view.getWmLayoutParams());
                    triggerViews.add(view);
                } catch (RuntimeException e) {
                    // Refused without the overlay permission; that strip is left out.
                    AppLog.logError("SwipeManager", "add trigger view failed", e);
                }
            }
        }
        com.fw.si.core.SiController controller = com.fw.si.core.SiController.getInstance(context);
        // The handle is started only for method 1 and only when it is not already up. With method
        // 0, a handle that is already running is left as it is.
        if (SiSettings.getInstance().getMethod() == 1 && !controller.started) {
            controller.start();
        }
    }

    public void stopSwipe() {
        // Only views whose addView succeeded are in the list, so each removal matches an earlier
        // add.
        for (SwipeWindowTriggerView view : triggerViews) {
            windowManager.removeView(view);
        }
        triggerViews.clear();
        // Stopped whatever the trigger method is, so turning swipe off also removes the handle.
        com.fw.si.core.SiController.getInstance(context).stop();
    }
}
