/*
 * Start-up hook whose constructor brings the main window controller into being. If the swipe
 * switch is on, it also puts the trigger strips back on screen.
 */
package com.fw.si;

import android.content.Context;

import com.fw.si.swipe.MainWindowController;

/**
 * Start-up of the swipe launcher, made once per process after SiController: it builds the icon
 * cache, which preloads the app labels, and puts the trigger back on screen when swipe is on.
 */
public class SiHelper {
    public static SiHelper instance;

    public SiHelper(Context context) {
        // Called only for its side effect of creating the controller; the return value is dropped.
        MainWindowController.getInstance();
        if (SwipeManager.isSwipeEnabled()) {
            SwipeManager.getInstance().startSwipe();
        }
    }
}
