/*
 * Keeps one process-wide controller in a static field. SwipePrefs, SwipeManager and
 * MainWindowController all build themselves from its application context, and the main view's two
 * buttons call its activityLauncher.
 */
package com.fw.si;

import android.content.Context;

import com.fw.si.callback.ActionCallback;
import com.fw.si.swipe.MainWindowController;
import com.fw.si.swipe.SwipeDirection;

/**
 * The swipe launcher's controller: it holds the application context the swipe parts work with and
 * the app's actions for the panel's two buttons. The app creates it at start and registers it on
 * the event bus.
 */
public class SiController {
    /**
     * Not assigned anywhere in this class, so getInstance returns null until outside code sets it.
     */
    public static SiController instance;
    public Context context;
    /**
     * The main view calls both methods of this without a null check, so it must be set before the
     * panel can open.
     */
    public ActionCallback activityLauncher;

    public SiController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SiController getInstance() {
        return instance;
    }

    /**
     * Nothing posts a SwipeDirection; this method is here because the event bus refuses to
     * register an object with no onEvent method, and CleanApplication registers this one.
     */
    public void onEventMainThread(SwipeDirection direction) {
        MainWindowController.getInstance().openMainView(direction);
    }
}
