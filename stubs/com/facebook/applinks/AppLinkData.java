// Stand-in for com.facebook.applinks.AppLinkData: there is no server to ask for a deferred app
// link, so fetchDeferredAppLinkData answers at once that there is none (null).
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    /**
     * Calls the handler synchronously on the caller's thread before returning; the Facebook SDK
     * calls it later from a background thread.
     */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(null);
    }
}
