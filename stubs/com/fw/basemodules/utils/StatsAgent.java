// Stand-in for the maker's stats agent com.fw.basemodules.utils.StatsAgent: stats are not sent, so
// sending does nothing.
package com.fw.basemodules.utils;

import android.content.Context;

public class StatsAgent {

    private static final StatsAgent INSTANCE = new StatsAgent();

    public static StatsAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void sendEvent(String category, String action, String label) {
    }
}
