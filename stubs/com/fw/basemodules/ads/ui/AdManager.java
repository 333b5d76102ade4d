// Stand-in for the maker's ad loader com.fw.basemodules.ads.ui.AdManager: no ad is ever loaded.
// load() reports onAdFailed to the callback on the main thread (it may be called from any thread),
// show() shows nothing and returns false, destroy() drops the callback.
package com.fw.basemodules.ads.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fw.basemodules.core.loader.model.AdResult;

import java.util.List;

public class AdManager {

    public int adType;
    public ViewGroup container;
    /** Null: no placement has settings, since none loads. */
    public AdSettings adSettings;

    private AdCallback callback;

    public AdManager(Context context, int placementId) {
    }

    public AdManager(Context context, int mode, int placementId) {
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdFailed();
                }
            }
        });
    }

    public boolean show(View adView, List<View> clickableViews, AdResult.ActionListener listener) {
        return false;
    }

    public void destroy() {
        callback = null;
    }

    public interface AdCallback {
        void onAdLoaded(AdResult result);

        void onAdFailed();

        void onAdClicked();

        void onAdImpression();
    }

    public static class AdSettings {
        public long timeoutMillis;
    }
}
