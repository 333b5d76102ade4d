// Stand-in for the maker's event tracker com.fw.basemodules.utils.EventTracker: analytics are not
// sent, so tracking does nothing.
package com.fw.basemodules.utils;

import android.content.Context;

public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void track(String category, String action, String label) {
    }
}
