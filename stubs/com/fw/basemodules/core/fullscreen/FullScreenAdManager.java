// Stand-in for the maker's full-screen ads com.fw.basemodules.core.fullscreen.FullScreenAdManager:
// there is no ad for any placement and nothing is shown.
package com.fw.basemodules.core.fullscreen;

import android.content.Context;

public class FullScreenAdManager {

    private static final FullScreenAdManager INSTANCE = new FullScreenAdManager();

    public static FullScreenAdManager getInstance(Context context) {
        return INSTANCE;
    }

    public FullScreenAd getAd(int placementId) {
        return null;
    }

    public boolean show(FullScreenAd ad, Object options) {
        return false;
    }
}
