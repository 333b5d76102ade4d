/*
 * Sentinel task that quits the worker looper when the feed loop takes it; it carries no package
 * and position -1.
 */
package com.fw.si.swipe;

final class StopLoaderTask extends LoadTask {
    final AppIconLoader owner;

    StopLoaderTask(AppIconLoader appIconLoader) {
        super(appIconLoader, null, -1);
        this.owner = appIconLoader;
    }

    @Override
    public final void run() {
        this.owner.workerHandler.getLooper().quit();
    }
}
