/*
 * A queued request that loads one package's icon into the shared cache on the worker thread. It
 * then posts a SuccessNotifyTask to the main thread so the adapter refreshes; the returned
 * drawable itself is discarded.
 */
package com.fw.si.swipe;

class LoadTask implements Runnable {
    public final AppIconLoader loader;
    public String packageName;
    public int position;

    LoadTask(AppIconLoader appIconLoader, String packageName, int position) {
        this.loader = appIconLoader;
        this.packageName = packageName;
        this.position = position;
    }

    @Override
    public void run() {
        this.loader.appCache.getAppIcon(this.packageName);
        this.loader.mainHandler.post(new SuccessNotifyTask(this));
    }
}
