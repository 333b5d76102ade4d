// Stand-in for the maker's event-log callback com.fw.basemodules.callback.EventTracker, which the
// app implements and hands to BaseModuleConfig.eventLogListener.
package com.fw.basemodules.callback;

public interface EventTracker {

    void logEvent(String category, String action, String label);

    void logEventForced(String category, String action, String label);
}
