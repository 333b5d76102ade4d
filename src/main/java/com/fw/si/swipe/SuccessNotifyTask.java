/*
 * Runs on the main thread after an icon load, logging the package and telling the adapter to
 * redraw from the updated cache.
 */
package com.fw.si.swipe;

final class SuccessNotifyTask implements Runnable {
    final LoadTask task;

    SuccessNotifyTask(LoadTask loadTask) {
        this.task = loadTask;
    }

    @Override
    public final void run() {
        AppLog.logInfo("AppIconLoader", "loading success :" + this.task.packageName);
        this.task.loader.adapter.notifyDataSetChanged();
    }
}
