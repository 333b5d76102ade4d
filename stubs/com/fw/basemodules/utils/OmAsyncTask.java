// Stand-in for the maker's background-task runner com.fw.basemodules.utils.OmAsyncTask, a copy of
// android.os.AsyncTask: onPreExecute runs on the caller's thread, doInBackground on a worker
// thread of a shared pool (tasks run side by side), and onProgressUpdate and onPostExecute on the
// main thread. After cancel nothing more is delivered; cancel(true) also interrupts the worker.
package com.fw.basemodules.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class OmAsyncTask<Params, Progress, Result> {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "OmAsyncTask #" + THREAD_COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile Thread worker;
    private boolean executed;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    public final OmAsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (executed) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        executed = true;
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                worker = Thread.currentThread();
                Result result = null;
                try {
                    if (!cancelled) {
                        result = doInBackground(params);
                    }
                } finally {
                    worker = null;
                    // an interrupt from cancel(true) must not reach the pool's next task
                    Thread.interrupted();
                }
                final Result done = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(done);
                        }
                    }
                });
            }
        });
        return this;
    }

    protected final void publishProgress(final Progress... values) {
        if (cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    /** Returns false when the task was already cancelled. */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        Thread running = worker;
        if (mayInterruptIfRunning && running != null) {
            running.interrupt();
        }
        return true;
    }
}
