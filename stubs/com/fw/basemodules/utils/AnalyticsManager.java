// Stand-in for the maker's analytics manager com.fw.basemodules.utils.AnalyticsManager: analytics
// are not sent, so logging does nothing and there is no tracker.
package com.fw.basemodules.utils;

import android.content.Context;

public class AnalyticsManager {

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    /** Always null: no tracker is set up. */
    public Tracker tracker;

    public interface Tracker {
        void logEvent(String category, String action, String label, boolean forced);
    }

    public static AnalyticsManager getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String category, String action, String label) {
    }
}
