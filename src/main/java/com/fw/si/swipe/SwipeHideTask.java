/*
 * Delayed runnable that hides the tap hint that a tap on a trigger strip showed.
 */
package com.fw.si.swipe;

final class SwipeHideTask implements Runnable {
    final SwipeWindowTriggerView triggerView;

    SwipeHideTask(SwipeWindowTriggerView swipeWindowTriggerView) {
        this.triggerView = swipeWindowTriggerView;
    }

    @Override
    public final void run() {
        MainWindowController.getInstance().hideTapHint();
    }
}
