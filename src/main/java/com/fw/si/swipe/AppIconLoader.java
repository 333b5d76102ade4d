/*
 * Loads app icons for an adapter on a background HandlerThread. A self-reposting LoaderFeedTask on
 * the worker handler pulls LoadTask objects from taskQueue one at a time. Each task fills AppCache
 * and then notifies the adapter through the main-thread handler. Queuing stopTask ends the loop
 * and quits the worker looper.
 */
package com.fw.si.swipe;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.BaseAdapter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class AppIconLoader {
    public final BlockingQueue<LoadTask> taskQueue = new LinkedBlockingQueue<>();
    public final AppCache appCache;
    public final BaseAdapter adapter;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final LoadTask stopTask = new StopLoaderTask(this);
    public final Handler workerHandler;

    public AppIconLoader(BaseAdapter baseAdapter) {
        this.adapter = baseAdapter;
        // AppCache must be initialized first, or construction throws.
        this.appCache = AppCache.getInstance();
        HandlerThread handlerThread = new HandlerThread("AppIconLoader");
        handlerThread.start();
        this.workerHandler = new Handler(handlerThread.getLooper());
        this.workerHandler.post(new LoaderFeedTask(this));
    }
}
