/*
 * Decides on a worker thread whether an ad placement of one type may still be shown today, then on
 * the main thread either loads an ad for it or reports a skip. The background step reads a stored
 * day number and a show counter from the default preferences. On a new day it resets the counter;
 * otherwise it compares the counter with the placement's daily limit. The post step builds an
 * AdManager, and loaderListener passes the load outcome to the CheckCallback. Call release when
 * done so the loader is destroyed and the task cancelled.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fw.basemodules.adcore.placement.config.PlacementConfig;
import com.fw.basemodules.core.loader.model.AdResult;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.utils.OmAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DailyCheckTask extends OmAsyncTask<Void, Void, Boolean> {
    private int type;
    private CheckCallback callback;
    private Context appContext;
    private boolean skipLoader;

    /**
     * Today is formatted as yyyyMMdd and parsed as a number so that days compare in order. A
     * missing stored value reads as 0, so the first check always resets the counter. This method
     * only reads the day key and never writes it.
     */
    protected final Boolean doInBackground(Void[] params) {
        boolean canShow = true;
        String dateKey = RatingPrefs.buildShowDateKey(this.type);
        String countKey = RatingPrefs.buildShowNumKey(this.type);
        long now = System.currentTimeMillis();
        // A later day than the stored one resets the show counter
        if (Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(now)))
                > PreferenceManager.getDefaultSharedPreferences(this.appContext).getLong(dateKey, 0L)) {
            PrefsHelper.putInt(this.appContext, countKey, 0);
        } else {
            // A limit of 0 means no cap. With a limit of 3 and a stored count of 3, the result is
            // false.
            int dailyLimit = PlacementConfig.getDailyLimit(this.appContext, this.type);
            if (dailyLimit != 0 && PrefsHelper.getInt(this.appContext, countKey) >= dailyLimit) {
                canShow = false;
            }
        }
        return Boolean.valueOf(canShow);
    }

    protected final void onPostExecute(Boolean result) {
        if (result.booleanValue()) {
            this.loader = new AdManager(this.appContext, this.type);
            if (this.loader.adSettings != null) {
                // The 15-second timeout is applied only when the manager exposes settings.
                this.loader.adSettings.timeoutMillis = 15000L;
            }
            // With skipLoader set, the ad still loads but no listener is attached, so the callback
            // hears neither onResult nor onSkipped from the loader.
            if (!this.skipLoader) {
                this.loader.setCallback(this.loaderListener);
            }
            this.loader.load();
            return;
        }
        if (this.callback != null) {
            this.callback.onSkipped();
        }
    }

    /**
     * Non-null only after a successful check has started a load; release clears it again.
     */
    private AdManager loader;

    public DailyCheckTask(Context context, int type, CheckCallback callback, boolean skipLoader) {
        this.appContext = context.getApplicationContext();
        this.type = type;
        this.callback = callback;
        this.skipLoader = skipLoader;
    }

    public final void release() {
        if (this.loader != null) {
            loader.destroy();
        }
        this.loader = null;
        cancel(false);
    }
    private AdManager.AdCallback loaderListener = new AdManager.AdCallback() {
        public final void onAdLoaded(AdResult info) {
            if (DailyCheckTask.this.callback != null) {
                DailyCheckTask.this.callback.onResult(info);
            }
        }

        public final void onAdClicked() {

        }

        public final void onAdImpression() {

        }

        public final void onAdFailed() {
            if (DailyCheckTask.this.callback != null) {
                DailyCheckTask.this.callback.onSkipped();
            }
        }
    };

    /**
     * onSkipped covers both a reached daily limit and a failed load; onResult carries a loaded ad.
     */
    public interface CheckCallback {
        void onSkipped();

        void onResult(AdResult adInfo);
    }
}
