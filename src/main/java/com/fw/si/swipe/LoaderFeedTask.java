/*
 * Pumps the loader's queue on the worker thread. Each run blocks until one task arrives, runs it
 * and reposts itself, so tasks run one at a time in queue order.
 */
package com.fw.si.swipe;

final class LoaderFeedTask implements Runnable {
    final AppIconLoader loader;

    LoaderFeedTask(AppIconLoader appIconLoader) {
        this.loader = appIconLoader;
    }

    @Override
    public final void run() {
        LoadTask loadTask;
        AppLog.logInfo("AppIconLoader", "feedRun now!");
        try {
            // An interrupted take is logged and leaves loadTask null, so nothing runs but the loop
            // still reposts.
            loadTask = this.loader.taskQueue.take();
        } catch (Throwable th) {
            AppLog.logError("AppIconLoader", "Swipe", th);
            loadTask = null;
        }
        if (loadTask != null) {
            AppLog.logInfo("AppIconLoader", "get one task :" + loadTask.packageName);
            loadTask.run();
        }
        // Identity check: only the loader's own stopTask instance ends the reposting, and by then
        // its run has quit the looper.
        if (!(loadTask == this.loader.stopTask)) {
            this.loader.workerHandler.post(this);
        }
    }
}
